/*
 * Builds a 54-slot, paged inventory listing the ShopItem entries from data.yml. It uses the same
 * layout as the buy list, but takes its title and lore from the List message keys, and its entries
 * have no amount field. The entries are shuffled and then ordered by the config Level list. Each
 * page shows up to 45 of them in slots 0–44, above a navigation bar in slots 45–53. The
 * constructor fills the inventory and the slot-to-id map, and the getters return them with the
 * viewer and page.
 */
package pers.tany.dailystore.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import pers.tany.dailystore.util.BasicLibrary;
import pers.tany.dailystore.util.CommonlyUtil;
import pers.tany.dailystore.util.ConfigUtil;
import pers.tany.dailystore.util.Lang;

public class ListInterface implements InventoryHolder {
	  Inventory inventory;
	  Player player;
	  int page;
	  /**
	   * Slot on the current page (0–44) to the entry's id field; the rest of the entry is not
	   * kept.
	   */
	  HashMap<Integer, String> itemLocation = new HashMap<>();
	  
	  public ListInterface(final Player player, final int page) {
	    final Inventory inventory = Bukkit.createInventory(this, 54, 
	        ChatColor.translateAlternateColorCodes('&', ConfigUtil.message.getString("ListTitle")));
	    final ItemStack frame = BasicLibrary.stainedglass.get(1);
	    final ItemStack previous = BasicLibrary.stainedglass.get(11);
	    final ItemStack next = BasicLibrary.stainedglass.get(14);
	    final ItemMeta frameMeta = frame.getItemMeta();
	    final ItemMeta previousMeta = previous.getItemMeta();
	    final ItemMeta nextMeta = next.getItemMeta();
	    frameMeta.setDisplayName(Lang.introName());
	    previousMeta.setDisplayName(Lang.previousPageName());
	    nextMeta.setDisplayName(Lang.nextPageName());
	    // Shared buffer for building each lore, cleared after every setLore so lines do not leak
	    // between items.
	    List<String> lore = new ArrayList<>();
	    lore.addAll(CommonlyUtil.listReplace(ConfigUtil.message.getStringList("ListLore"), "&", "§"));
	    frameMeta.setLore(lore);
	    lore.clear();
	    lore.add(Lang.t("§a翻到下一页", "§aGo to the next page"));
	    nextMeta.setLore(lore);
	    lore.clear();
	    lore.add(Lang.t("§a翻到上一页", "§aGo to the previous page"));
	    previousMeta.setLore(lore);
	    lore.clear();
	    frame.setItemMeta(frameMeta);
	    previous.setItemMeta(previousMeta);
	    next.setItemMeta(nextMeta);
	    List<String> itemInfoList = new ArrayList<>();
	    List<String> shopItem = ConfigUtil.data.getStringList("ShopItem");
	    // In-place shuffle: each index i swaps with a position drawn across the full list. The draw
	    // is seeded by the list's contents, so every page sees the same order and no entry is
	    // shown twice or skipped. It does nothing when the list is empty.
	    final Random random = new Random(shopItem.hashCode());
	    for (int i = 0; i < shopItem.size(); i++) {
	      final int location = random.nextInt(shopItem.size());
	      final String itemInfo = shopItem.get(i);
	      shopItem.set(i, shopItem.get(location));
	      shopItem.set(location, itemInfo);
	    } 
	    // The outer loop fixes the order: every entry of the first configured level comes before
	    // those of the second, and so on. An entry whose field 2 matches no level prefix never
	    // appears.
	    for (final String l : ConfigUtil.config.getStringList("Level")) {
	      for (final String i : shopItem) {
	        if (i.split(":")[2].equals(l.split(":")[0]))
	          itemInfoList.add(i); 
	      } 
	    } 
	    // Previous-page button only when page > 1; page 1 gets frame glass in slot 45.
	    if (page > 1) {
	      inventory.setItem(45, previous);
	    } else {
	      inventory.setItem(45, frame);
	    } 
	    for (int i = 46; i <= 52; i++)
	      inventory.setItem(i, frame); 
	    // Next-page button only if entries exist beyond this page: page 1 needs more than 45, and
	    // page 3 needs more than 135.
	    if (itemInfoList.size() > 45 + (page - 1) * 45) {
	      inventory.setItem(53, next);
	    } else {
	      inventory.setItem(53, frame);
	    } 
	    int location = 0;
	    int size = itemInfoList.size() - 1;
	    // Reads at most 45 entries starting at (page-1)*45, stopping early at the end of the list.
	    // Page 3 reads indices 90–134 into slots 0–44.
	    for (int index = (page - 1) * 45; index <= size && index <= 44 + (page - 1) * 45; index++) {
	      // Entry fields: id, data, level, min money, max money, per-player number, total number.
	      // Non-numeric counts make parseInt throw.
	      final String[] itemInfo = itemInfoList.get(index).split(":");
	      final String id = itemInfo[0];
	      final String itemData = itemInfo[1];
	      final String level = itemInfo[2];
	      final double minMoney = CommonlyUtil.parseMoney(itemInfo[3]);
	      final double maxMoney = CommonlyUtil.parseMoney(itemInfo[4]);
	      int number = Integer.parseInt(itemInfo[5]);
	      int allNumber = Integer.parseInt(itemInfo[6]);	      
	      itemLocation.put(location, id);
	      final ItemStack itemStack = CommonlyUtil.displayItem(id, itemData);
	      final ItemMeta itemMeta = itemStack.getItemMeta();
	      if (itemMeta.hasLore())
	        lore.addAll(itemMeta.getLore()); 
	      List<String> loreList = ConfigUtil.message.getStringList("ListItemLore");
	      // Operators get an extra blank line and a removal hint appended to the template lines.
	      if (player.isOp()) {
	        loreList.add("");
	        loreList.add(Lang.t("§e点击移除此物品", "§eClick to remove this item"));
	      } 
	      loreList = CommonlyUtil.listReplace(loreList, "[minMoney]", String.format("%.2f", minMoney));
	      loreList = CommonlyUtil.listReplace(loreList, "[maxMoney]", String.format("%.2f", maxMoney));
	      loreList = CommonlyUtil.listReplace(loreList, "[level]", level);
	      // 99999999 and above display as the unlimited text.
	      if (number >= 99999999) {
	        loreList = CommonlyUtil.listReplace(loreList, "[number]", Lang.unlimited());
	      } else {
	        loreList = CommonlyUtil.listReplace(loreList, "[number]", number+"");
	      } 
	      if (allNumber >= 99999999) {
	        loreList = CommonlyUtil.listReplace(loreList, "[allNumber]", Lang.unlimited());
	      } else {
	        loreList = CommonlyUtil.listReplace(loreList, "[allNumber]", allNumber + "");
	      } 
	      // The & replacement runs last, so codes inside the filled-in values are also turned into
	      // colours.
	      loreList = CommonlyUtil.listReplace(loreList, "&", "§");
	      lore.addAll(loreList);
	      itemMeta.setLore(lore);
	      itemStack.setItemMeta(itemMeta);
	      lore.clear();
	      inventory.setItem(location, itemStack);
	      location++;
	    } 
	    this.inventory = inventory;
	    this.player = player;
	    this.page = page;
	  }
	  
	  public Inventory getInventory() {
	    return this.inventory;
	  }
	  
	  public Player getPlayer() {
	    return this.player;
	  }
	  
	  public int getPage() {
	    return this.page;
	  }
	  
	  public HashMap<Integer, String> getItemLocation() {
	    return this.itemLocation;
	  }
	}
