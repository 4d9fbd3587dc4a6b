/*
 * Reads the item field of a listing back into an ItemStack, the reverse of the
 * ISerializer.serializerItemStack text that /ds add and /ds buyadd store.
 */
package pers.tany.dailystore.util;

import org.bukkit.inventory.ItemStack;

import pers.tany.yukinoaapi.interfacepart.serializer.ISerializer;

public class ItemData {

    /** 无法读取的数据会抛出异常，由 CommonlyUtil.readShopItem 兜底。 **/
    public static ItemStack read(String data) {
        return ISerializer.deserializerItemStack(data);
    }
}
