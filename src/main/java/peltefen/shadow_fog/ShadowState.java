/*
 * Keeps four global flags in static volatile fields, so a value set on one thread is seen by
 * readers on any other thread. The accessors only read or assign, with no locking, check or change
 * notice, so reading a flag and then setting it takes two separate steps that are not atomic
 * together.
 */
package peltefen.shadow_fog;

/**
 * 暗影状态的四个静态开关。
 * 服务端由命令与事件处理器写入，客户端由网络包同步写入；渲染、BGM、DEBUFF 等处理器读取。
 */
public class ShadowState {

    /**
     * Only enabled and shadowSunActive start false; the debuff and screen-fog flags start true.
     */
    private static volatile boolean enabled = false;
    private static volatile boolean shadowSunActive = false;
    private static volatile boolean debuffEnabled = true;
    private static volatile boolean fogScreenEnabled = true;

    public static boolean isEnabled()                        { return enabled; }
    public static void    setEnabled(boolean v)              { enabled = v; }

    public static boolean isShadowSunActive()                { return shadowSunActive; }
    public static void    setShadowSunActive(boolean v)      { shadowSunActive = v; }

    public static boolean isDebuffEnabled()                  { return debuffEnabled; }
    public static void    setDebuffEnabled(boolean v)        { debuffEnabled = v; }

    public static boolean isFogScreenEnabled()               { return fogScreenEnabled; }
    public static void    setFogScreenEnabled(boolean v)     { fogScreenEnabled = v; }
}
