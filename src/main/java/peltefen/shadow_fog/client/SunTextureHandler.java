package peltefen.shadow_fog.client;

/**
 * Placeholder for sun texture handling.
 */
public class SunTextureHandler {
}
