/*
 * Decides whether a player counts as wearing the shadow armor. Any configured set id that
 * ArmorSetAPI reports as worn succeeds at once; otherwise all four armor slots are matched against
 * a configured list of item registry ids.
 */
package peltefen.shadow_fog.common;

import com.armors_api.api.ArmorSetAPI;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import peltefen.shadow_fog.ShadowConfig;

public class ArmorCheck {

    public static boolean isWearingFullSet(Player player) {
        // 1. 优先使用 armors_api
        List<? extends String> setIdList = ShadowConfig.INSTANCE.shadowArmorSetIds.get();
        if (!setIdList.isEmpty()) {
            for (String setId : setIdList) {
                if (ArmorSetAPI.isWearingSet(player, setId)) {
                    return true;
                }
            }
        }

        // 2. 退回原版物品列表检测
        List<? extends String> armorItems = ShadowConfig.INSTANCE.shadowArmorItems.get();
        if (!armorItems.isEmpty() && checkLegacySet(player, armorItems)) {
            return true;
        }

        return false;
    }

    /** 旧版四件套物品匹配（保留向后兼容） */
    private static boolean checkLegacySet(Player player, List<? extends String> armorItems) {
        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack stack = player.m_6844_(slot);
            if (stack.m_41619_()) return false;
            ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            // Ids are compared as namespace:path strings, and each slot's item only needs to
            // appear somewhere in the list, not in a position tied to that slot. A stack that
            // fails at m_41619_, or an item with no registry key, fails the whole check.
            if (itemId == null || !armorItems.contains(itemId.toString())) {
                return false;
            }
        }
        return true;
    }
}
