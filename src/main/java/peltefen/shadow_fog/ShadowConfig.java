/*
 * Defines the mod's settings as a Forge config spec, built once in a static block. That block runs
 * the constructor against a builder and keeps both the resulting spec and the instance holding the
 * value handles. The constructor groups entries into the creatures, shadow_sun_event and visual
 * sections, attaching defaults, numeric ranges and per-entry validators. Other code reads values
 * through INSTANCE. Colour strings stored as "R,G,B" become 0.0~1.0 float triples through
 * parseRGB, and each colour getter supplies a fallback equal to its entry's default divided by
 * 255.
 */
package peltefen.shadow_fog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 暗影雾气模组配置类
 * 使用 Forge ConfigSpec 管理通用配置
 */
public class ShadowConfig {

    /**
     * The built spec, which the mod entry point registers as a COMMON config. It comes from the
     * same configure call as INSTANCE, so INSTANCE's handles belong to this spec.
     */
    public static final ForgeConfigSpec SPEC;
    /**
     * Holds the value handles; settings are read through it once the config file has loaded.
     */
    public static final ShadowConfig INSTANCE;

    // ==================== 生物与玩家配置 ====================

    /** 暗影期强化的生物列表 */
    public final ForgeConfigSpec.ConfigValue<List<? extends String>> shadowMonsters;

    /** 暗影期DEBUFF免疫的护甲列表（格式：modid:item_name） */
    public final ForgeConfigSpec.ConfigValue<List<? extends String>> shadowArmorItems;

    /** armors_api 护甲集IDs（格式：["set_id_1", "set_id_2"]），暗影期免疫DEBUFF，需配合 /armors_api 命令管理 */
    public final ForgeConfigSpec.ConfigValue<List<? extends String>> shadowArmorSetIds;

    /** 暗影期白天生成的生物列表（仅暗影日可生成） */
    public final ForgeConfigSpec.ConfigValue<List<? extends String>> shadowSunNoonSpawn;

    // ==================== 暗影日配置 ====================

    /** 暗影日每日触发概率 (0.0~1.0) */
    public final ForgeConfigSpec.DoubleValue shadowDayRate;

    /** 固定间隔：多少天后第一次保底触发（0=禁用，启用后经过N天必触发一次） */
    public final ForgeConfigSpec.IntValue shadowFixedIntervalDays;

    /** 暗影日概率判定的检查点tick（傍晚 >=22800 或次日清晨 <=12600） */
    public final ForgeConfigSpec.IntValue shadowSunCheckTick;

    /** Born in Chaos 生物生成开关（暗影日正午在每个玩家附近生成1只梦魇潜行者） */
    public final ForgeConfigSpec.BooleanValue bornInChaosSpawnEnabled;

    /** 完全替换 Born in Chaos 原有的梦魇潜行者生成机制（禁用自然生成，仅在暗影日正午生成，每次事件一次） */
    public final ForgeConfigSpec.BooleanValue replaceBornInChaosSpawn;

    /** BGM 替换总开关（false 时暗影日不替换任何 BGM） */
    public final ForgeConfigSpec.BooleanValue bgmEnabled;

    // ==================== 视觉效果配置 ====================

    /** 普通迷雾颜色 RGB（格式 "R,G,B"，各通道 0~255），转换为 0.0~1.0 */
    public final ForgeConfigSpec.ConfigValue<String> fogRGB;

    /** 天空颜色 RGB（格式 "R,G,B"） */
    public final ForgeConfigSpec.ConfigValue<String> skyRGB;

    /** 迷雾起始距离（格 fogStart） */
    public final ForgeConfigSpec.IntValue fogStart;

    /** 迷雾渐变范围（格 fogRange） */
    public final ForgeConfigSpec.IntValue fogRange;

    // ==================== 暗影边界配置 ====================

    /** 暗影边界全局开关 */
    public final ForgeConfigSpec.BooleanValue enableShadowBorder;

    /** 暗影边界模式："Texture"（使用内置 PNG）或 "Color"（使用 RGB 颜色绘制） */
    public final ForgeConfigSpec.ConfigValue<String> fogBorderMode;

    /** 边界颜色 RGB（"Color" 模式下使用，格式 "R,G,B"） */
    public final ForgeConfigSpec.ConfigValue<String> borderRGB;

    /** 边界透明度 (0~255，"Color" 模式下使用) */
    public final ForgeConfigSpec.IntValue borderAlpha;

    /** 边界靠近屏幕边缘的厚度（像素，"Color" 模式下使用） */
    public final ForgeConfigSpec.IntValue borderThickness;

    /** 边界淡入时长（tick） */
    public final ForgeConfigSpec.IntValue borderFadeInTicks;

    /** 边界淡出时长（tick） */
    public final ForgeConfigSpec.IntValue borderFadeOutTicks;

    /** 全屏迷雾遮罩开关 */
    public final ForgeConfigSpec.BooleanValue fullScreenFog;

    /** 替换太阳纹理的维度列表（空则不替换任何维度） */
    public final ForgeConfigSpec.ConfigValue<List<? extends String>> shadowSunDimList;

    /**
     * Shader 兼容模式：
     *   true  = 以 AFTER_SKY 覆盖方式渲染，即使有 shader 也能看到深紫天空和暗影太阳。
     *           雾色通过 ComputeFogColor 修改（shader pack 可能部分参照）。
     *   false = 不做 AFTER_SKY 覆盖；以原版 DimensionSpecialEffects 路径渲染。
     *
     * 无论此选项为 true/false，屏幕边界（Texture/Color）和 BGM 及 DEBUFF 均正常生效。
     */
    public final ForgeConfigSpec.BooleanValue shaderCompatMode;

    // ==================== 内部构造 ====================

    static {
        // configure hands a fresh builder to the constructor and then builds the spec from
        // whatever it defined, so every handle the constructor assigns is part of SPEC.
        Pair<ShadowConfig, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder()
                .configure(ShadowConfig::new);
        SPEC = pair.getRight();
        INSTANCE = pair.getLeft();
    }

    /**
     * Every definition must sit inside a matching push/pop pair. An extra or missing pop would
     * move every later entry to a different section path in the file.
     */
    public ShadowConfig(ForgeConfigSpec.Builder builder) {

        // ---- 生物配置 ----
        builder.push("creatures");

        // The validator runs on each element. An entry that is not a String or lacks a colon is
        // rejected, so "zombie" fails while "minecraft:zombie" passes.
        shadowMonsters = builder
                .comment("List of entity IDs that are strengthened during shadow fog.",
                         "Empty list disables monster strengthening.",
                         "Format: \"modid:entity_name\"")
                .defineList("shadowMonsters",
                        new ArrayList<>(),
                        o -> o instanceof String && ((String) o).contains(":"));

        // Uses the same per-element colon check as shadowMonsters and defaults to an empty list.
        shadowArmorItems = builder
                .comment("Full armor set item IDs that grant DEBUFF immunity during shadow sun (LEGACY).",
                         "Player must wear all four pieces (helmet/chestplate/leggings/boots).",
                         "For more flexible per-slot matching, use shadowArmorSetIds + /armors_api instead.",
                         "Empty list disables armor immunity via this method.",
                         "Format: \"modid:item_name\"")
                .defineList("shadowArmorItems",
                        new ArrayList<>(),
                        o -> o instanceof String && ((String) o).contains(":"));

        // Unlike the ID lists, set IDs need no colon; the only strings rejected are empty ones.
        shadowArmorSetIds = builder
                .comment("Armor set IDs (from armors_api: config/armors_api/*.json) that grant DEBUFF immunity.",
                         "Each set defines per-slot item lists; empty-list slots are optional.",
                         "Multiple items per slot = any one works.",
                         "Player must wear all required slots as defined in the set.",
                         "Use /armors_api add <id> <slot> to register armor pieces in-game.",
                         "Format: [\"my_set_id\", \"another_set_id\"]")
                .defineList("shadowArmorSetIds",
                        new ArrayList<>(),
                        o -> o instanceof String && !((String) o).isEmpty());

        // Uses the same colon rule as shadowMonsters; the default empty list is what the entry
        // text describes as disabling the feature.
        shadowSunNoonSpawn = builder
                .comment("Entity IDs that spawn exclusively during shadow sun (overworld only).",
                         "These entities will NOT spawn naturally outside of shadow sun.",
                         "Empty list disables this feature.",
                         "Format: \"modid:entity_name\"")
                .defineList("shadowSunNoonSpawn",
                        new ArrayList<>(),
                        o -> o instanceof String && ((String) o).contains(":"));

        // Closes creatures, so the following entries start a new sibling section.
        builder.pop();

        // ---- 暗影日配置 ----
        builder.push("shadow_sun_event");

        shadowDayRate = builder
                .comment("Shadow sun trigger probability per day (0.0 ~ 1.0).",
                         "Default: 0.16 (16% chance each day)")
                .defineInRange("shadowDayRate", 0.16, 0.0, 1.0);

        // The range 0~365 includes 0, which the entry text names as the switch-off value for the
        // guaranteed first trigger.
        shadowFixedIntervalDays = builder
                .comment("Fixed interval (days) for the FIRST guaranteed shadow sun trigger after enable.",
                         "Eg: 6 → shadow sun fires exactly once on the 6th day after /enable, then probability takes over.",
                         "Set to 0 to disable.")
                .defineInRange("shadowFixedIntervalDays", 6, 0, 365);

        // The range 0~23999 spans every tick of a 24000-tick Minecraft day.
        shadowSunCheckTick = builder
                .comment("Tick within the 22800~12600 window when the probability roll occurs.",
                         ">= 22800: checks in the evening (e.g. 22800 = at dusk, 23000 = 2min later).",
                         "<= 12600: checks the next morning (e.g. 6000 = at dawn, 0 = at midnight).",
                         "Default: 22800 (roll immediately at dusk)")
                .defineInRange("shadowSunCheckTick", 22800, 0, 23999);

        bornInChaosSpawnEnabled = builder
                .comment("Spawn a Nightmare Stalker (born_in_chaos_v1:nightmare_stalker) near each player",
                         "at noon (6000 ticks) during Shadow Sun events.",
                         "Only works when Born in Chaos mod is installed.",
                         "Default: true")
                .define("bornInChaosSpawnEnabled", true);

        replaceBornInChaosSpawn = builder
                .comment("Replace Born in Chaos' original Nightmare Stalker spawn mechanic.",
                         "When enabled: Nightmare Stalker ONLY spawns at noon during Shadow Sun events",
                         "(once per event, within 200 blocks of each player).",
                         "The red text warning from Born in Chaos is disabled.",
                         "Natural spawns are COMPLETELY blocked at all other times.",
                         "Only works when Born in Chaos mod is installed.",
                         "Default: true")
                .define("replaceBornInChaosSpawn", true);

        bgmEnabled = builder
                .comment("Enable the Shadow Sun BGM (shadow_fog:environment.shadow_sun).",
                         "When disabled, no BGM substitution occurs during Shadow Sun events.",
                         "Default: true")
                .define("bgmEnabled", true);

        // Closes shadow_sun_event. From the next push to the final pop, every entry lives under
        // visual, including the border, overlay, sun dimension list and shader mode.
        builder.pop();

        // ---- 视觉效果配置 ----
        builder.push("visual");

        // 普通迷雾 RGB：默认 62,42,74（暗紫黑）
        fogRGB = builder
                .comment("Normal shadow fog RGB color, format: \"R,G,B\" (each 0~255).",
                         "Default: \"62,42,74\" (dark purple)")
                .define("fogRGB", "62,42,74", o -> o instanceof String s && s.matches("\\d{1,3},\\d{1,3},\\d{1,3}"));

        // 天空 RGB：默认 108,73,138（浅紫）
        skyRGB = builder
                .comment("Sky color during shadow fog, format: \"R,G,B\" (each 0~255).",
                         "Default: \"108,73,138\" (light purple)")
                .define("skyRGB", "108,73,138", o -> o instanceof String s && s.matches("\\d{1,3},\\d{1,3},\\d{1,3}"));

        // A minimum of 1 keeps the fog start above zero; fogRange below has the same lower bound.
        fogStart = builder
                .comment("Fog start distance in blocks (view restriction begins). Default: 40")
                .defineInRange("fogStart", 40, 1, 10000);

        // With the defaults of 40 and 20, the entry texts put full coverage 60 blocks out.
        fogRange = builder
                .comment("Fog fade range in blocks (from fogStart to full coverage). Default: 20")
                .defineInRange("fogRange", 20, 1, 10000);

        // ---- 暗影边界配置 ----
        enableShadowBorder = builder
                .comment("Global toggle for shadow sun screen border effect.")
                .define("enableShadowBorder", true);

        // The validator compares case-sensitively, so "color" or "texture" is rejected. The two
        // mode helpers below test the same exact strings.
        fogBorderMode = builder
                .comment("Border rendering mode: \"Texture\" (uses built-in border PNG) or \"Color\" (uses RGB values).",
                         "In \"Texture\" mode, borderRGB/borderAlpha/borderThickness are ignored.",
                         "Default: \"Color\" (pumpkin-style vignette gradient)")
                .define("fogBorderMode", "Color",
                        o -> o instanceof String s && (s.equals("Texture") || s.equals("Color")));

        // 边界靠近屏幕边缘的地方颜色
        borderRGB = builder
                .comment("Border color when fogBorderMode=\"Color\", format: \"R,G,B\" (each 0~255).",
                         "Default: \"78,34,94\"")
                .define("borderRGB", "78,34,94", o -> o instanceof String s && s.matches("\\d{1,3},\\d{1,3},\\d{1,3}"));

        // A value of 0~255 matches one byte of alpha.
        borderAlpha = builder
                .comment("Border transparency when fogBorderMode=\"Color\" (0~255). Default: 80")
                .defineInRange("borderAlpha", 80, 0, 255);

        borderThickness = builder
                .comment("Border vignette thickness in pixels when fogBorderMode=\"Color\". Default: 60")
                .defineInRange("borderThickness", 60, 0, 500);

        // Both fade entries allow 0 as a duration.
        borderFadeInTicks = builder
                .comment("Border fade-in duration in ticks. Default: 30")
                .defineInRange("borderFadeInTicks", 30, 0, 200);

        borderFadeOutTicks = builder
                .comment("Border fade-out duration in ticks. Default: 30")
                .defineInRange("borderFadeOutTicks", 30, 0, 200);

        // ---- 全屏迷雾 ----
        fullScreenFog = builder
                .comment("Full screen fog overlay toggle. When disabled, fog overlay is removed entirely.")
                .define("fullScreenFog", true);

        // ---- 太阳纹理替换维度列表 ----
        shadowSunDimList = builder
                .comment("Dimension list where sun texture is replaced during shadow sun.",
                         "Empty list = no sun replacement in any dimension.",
                         "Default: [\"minecraft:overworld\"]")
                .defineList("shadowSunDimList",
                        Arrays.asList("minecraft:overworld"),
                        o -> o instanceof String && ((String) o).contains(":"));

        // ---- Shader 兼容模式 ----
        shaderCompatMode = builder
                .comment("Shader pack compatibility mode.",
                         "When enabled + shaders active: sky/sun renders via AFTER_SKY pass on top of shader output.",
                         "This ensures the dark purple sky and shadow sun are ALWAYS visible.",
                         "Fog color is still set via ComputeFogColor (may be partially respected by the shader).",
                         "Screen border, BGM, and DEBUFF effects are unaffected by this setting.",
                         "When disabled: uses native DimensionSpecialEffects path (no shader overlay).",
                         "Default: true")
                .define("shaderCompatMode", true);

        // Closes visual, the last open section, so the builder is back at the root before
        // configure builds the spec.
        builder.pop();
    }

    // ==================== 辅助方法 ====================

    /**
     * 解析 RGB 字符串为 float 数组（0.0~1.0），各通道限制在 0~255
     * 解析失败时返回传入的默认值 defaultVal
     */
    public static float[] parseRGB(String rgbStr, float[] defaultVal) {
        // Splits on commas and requires exactly three parts, so "62,42" or "1,2,3,4" returns
        // defaultVal. Each part is trimmed, so "62, 42, 74" still parses. The colour validators
        // only require 1-3 digits per channel, so a string like "300,0,0" can reach this method.
        try {
            String[] parts = rgbStr.split(",");
            if (parts.length != 3) return defaultVal;
            // Integer.parseInt throws NumberFormatException on an empty or non-numeric part, and
            // the catch below turns that into defaultVal.
            int r = Integer.parseInt(parts[0].trim());
            int g = Integer.parseInt(parts[1].trim());
            int b = Integer.parseInt(parts[2].trim());
            // Each channel is clamped to 0~255 and then divided by 255. For example, "62,42,74"
            // gives about 0.2431, 0.1647 and 0.2902, and "300,-5,0" gives 1.0, 0.0 and 0.0.
            return new float[]{
                    Math.max(0, Math.min(255, r)) / 255.0f,
                    Math.max(0, Math.min(255, g)) / 255.0f,
                    Math.max(0, Math.min(255, b)) / 255.0f
            };
        } catch (NumberFormatException e) {
            // Returns the caller's array as it is; each getter below builds a new fallback array
            // on every call.
            return defaultVal;
        }
    }

    /** 返回普通迷雾颜色（0.0~1.0 RGB） */
    public float[] getFogRGB() {
        // The fallback equals the default "62,42,74" divided by 255 and is used when the stored
        // string does not parse.
        return parseRGB(fogRGB.get(), new float[]{0.24313726f, 0.16470589f, 0.2901961f});
    }

    /** 返回天空颜色（0.0~1.0 RGB） */
    public float[] getSkyRGB() {
        // The fallback is 108,73,138 divided by 255, matching skyRGB's default.
        return parseRGB(skyRGB.get(), new float[]{0.42352942f, 0.28627452f, 0.5411765f});
    }

    /** 是否使用内置纹理模式渲染边界 */
    public boolean isBorderTextureMode() {
        // This is an exact, case-sensitive match. A string cannot equal both words, so at most one
        // of this method and isBorderColorMode returns true.
        return "Texture".equals(fogBorderMode.get());
    }

    /** 是否使用颜色模式渲染边界 */
    public boolean isBorderColorMode() {
        return "Color".equals(fogBorderMode.get());
    }

    /** 返回边界颜色（0.0~1.0 RGB，"Color" 模式使用） */
    public float[] getBorderRGB() {
        // The fallback is borderRGB's default 78,34,94 divided by 255.
        return parseRGB(borderRGB.get(), new float[]{0.30588236f, 0.13333334f, 0.36862746f});
    }
}
