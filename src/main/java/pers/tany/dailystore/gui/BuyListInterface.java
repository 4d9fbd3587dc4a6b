/*
 * Builds a 54-slot, paged inventory that lists every configured buy-shop item, for browsing. It
 * reads the BuyShopItem entries from data.yml, shuffles them in place, and then orders them by the
 * level list in config.yml. It shows up to 45 items per page in slots 0–44, with a navigation bar
 * in slots 45–53. The constructor does all the work; the getters expose the inventory, the viewer,
 * the page and the slot-to-id map that it filled.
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

public class BuyListInterface implements InventoryHolder {
	Inventory inventory;
	Player player;
	int page;
	/**
	 * Maps a slot on this page (0–44) to the item id from field 0 of the entry, not to the whole
	 * entry string.
	 */
	HashMap<Integer, String> itemLocation = new HashMap<Integer, String>();
	
	public BuyListInterface(final Player player, final int page) {
		final Inventory inventory = Bukkit.createInventory(this, 54, ChatColor
				.translateAlternateColorCodes('&', ConfigUtil.message.getString("BuyListTitle")));
		final ItemStack frame = BasicLibrary.stainedglass.get(1);
		final ItemStack previous = BasicLibrary.stainedglass.get(11);
		final ItemStack next = BasicLibrary.stainedglass.get(14);
		final ItemMeta frameMeta = frame.getItemMeta();
		final ItemMeta previousMeta = previous.getItemMeta();
		final ItemMeta nextMeta = next.getItemMeta();
		frameMeta.setDisplayName(Lang.introName());
		previousMeta.setDisplayName(Lang.previousPageName());
		nextMeta.setDisplayName(Lang.nextPageName());
		// One scratch list is reused for every lore, and it is cleared after each setLore so one
		// item's lines do not carry into the next.
		ArrayList<String> lore = new ArrayList<String>();
		lore.addAll(CommonlyUtil.listReplace(ConfigUtil.message.getStringList("BuyListLore"), "&", "§"));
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
		final ArrayList<String> itemInfoList = new ArrayList<String>();
		final List<String> shopItem = ConfigUtil.data.getStringList("BuyShopItem");
		// Shuffles the list by swapping each position i with a position drawn over the whole range,
		// seeded by the list's contents so that every page sees the same order. On an empty list
		// the loop never runs.
		final Random random = new Random(shopItem.hashCode());
		for (int i = 0; i < shopItem.size(); i++) {
			final int location = random.nextInt(shopItem.size());
			final String itemInfo = shopItem.get(i);
			shopItem.set(i, shopItem.get(location));
			shopItem.set(location, itemInfo);
		}
		// Groups entries by the order of the config Level list, comparing entry field 2 with the
		// text before the first colon of each level. Entries whose level is not listed are
		// dropped, and a level listed twice adds its entries twice.
		for (final String l : ConfigUtil.config.getStringList("Level")) {
			for (final String i : shopItem) {
				if (i.split(":")[2].equals(l.split(":")[0])) {
					itemInfoList.add(i);
				}
			}
		}
		// Slot 45 shows the previous-page button only from page 2 onward, and plain frame glass
		// otherwise.
		if (page > 1) {
			inventory.setItem(45, previous);
		} else {
			inventory.setItem(45, frame);
		}
		for (int i = 46; i <= 52; i++) {
			inventory.setItem(i, frame);
		}
		// Shows next only when entries remain past this page: for page 2 the limit is 45 + 45 =
		// 90, so 91 entries show the button and 90 do not.
		if (itemInfoList.size() > (45 + (page - 1) * 45)) {
			inventory.setItem(53, next);
		} else {
			inventory.setItem(53, frame);
		}
		int location = 0;
		final int size = itemInfoList.size() - 1;
		// Covers list indices (page-1)*45 through the lesser of the last index and (page-1)*45+44.
		// Page 2 reads indices 45–89 into slots 0–44.
		for (int index = (page - 1) * 45; index <= size && index <= 44 + (page - 1) * 45; index++) {
			// Colon-separated entry: id, data, level, amount, min money, max money, per-player
			// number, total number. A short entry or a non-numeric count throws here.
			final String[] itemInfo = itemInfoList.get(index).split(":");
			final String id = itemInfo[0];
			final String itemData = itemInfo[1];
			final String level = itemInfo[2];
			final int amount = Integer.parseInt(itemInfo[3]);
			final double minMoney = CommonlyUtil.parseMoney(itemInfo[4]);
			final double maxMoney = CommonlyUtil.parseMoney(itemInfo[5]);
			final int number = Integer.parseInt(itemInfo[6]);
			final int allNumber = Integer.parseInt(itemInfo[7]);
			itemLocation.put(location, id);
			final ItemStack itemStack = CommonlyUtil.displayItem(id, itemData);
			final ItemMeta itemMeta = itemStack.getItemMeta();
			if (itemMeta.hasLore()) {
				lore.addAll(itemMeta.getLore());
			}
			List<String> loreList = ConfigUtil.message.getStringList("BuyListItemLore");
			// For operators, a blank line and a removal hint are appended before the placeholders
			// are filled.
			if (player.isOp()) {
				loreList.add("");
				loreList.add(Lang.t("§e点击移除此物品", "§eClick to remove this item"));
			}
			loreList = CommonlyUtil.listReplace(loreList, "[amount]", amount+"");
			loreList = CommonlyUtil.listReplace(loreList, "[minMoney]", String.format("%.2f", minMoney));
			loreList = CommonlyUtil.listReplace(loreList, "[maxMoney]", String.format("%.2f", maxMoney));
			loreList = CommonlyUtil.listReplace(loreList, "[level]", level);
			// Counts of 99999999 or more are shown as the unlimited text instead of the number.
			if (number >= 99999999) {
				loreList = CommonlyUtil.listReplace(loreList, "[number]", Lang.unlimited());
			} else {
				loreList = CommonlyUtil.listReplace(loreList, "[number]", number+"");
			}
			if (allNumber >= 99999999) {
				loreList = CommonlyUtil.listReplace(loreList, "[allNumber]", Lang.unlimited());
			} else {
				loreList = CommonlyUtil.listReplace(loreList, "[allNumber]", allNumber+"");
			}
			// Colour codes are translated after substitution, so any & inside the substituted
			// values is converted too.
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

	@Override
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
