/*
 * Builds the player-facing inventory for today's buy offers. The configured number of item rows
 * sits between a top and bottom border row, with left and right glass columns. The top centre
 * holds a skull, and the bottom centre holds a gold ingot showing the player's balance. Interior
 * slots are filled in order from the BuyTodayItem entries in data.yml. Each item shows how many
 * the player can still buy, which is the entry's limit minus the player's recorded purchases.
 * getItemLocation maps each filled slot to its full entry string.
 */
package pers.tany.dailystore.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

import pers.tany.dailystore.util.BasicLibrary;
import pers.tany.dailystore.util.CommonlyUtil;
import pers.tany.dailystore.util.ConfigUtil;
import pers.tany.dailystore.util.EconomyHook;
import pers.tany.dailystore.util.Lang;

public class BuyShopInterface implements InventoryHolder {
	Inventory inventory;
	Player player;
	HashMap<Integer, String> itemLocation = new HashMap<Integer, String>();
	
	public BuyShopInterface(final Player player) {
		// Counts item rows only; the inventory has two more rows for the borders, so 3 item rows
		// give (3 + 2) * 9 = 45 slots.
		final int size = ConfigUtil.rows("BuyShopSize");
		final Inventory inventory = Bukkit.createInventory(this, (size + 2) * 9,
				ChatColor.translateAlternateColorCodes('&', ConfigUtil.message.getString("BuyShopTitle")));
	    ItemStack skull, gold;
	    // Material.valueOf throws for an unknown name, so when the older names fail the LEGACY_
	    // names are tried instead.
	    try {
	      skull = new ItemStack(Material.valueOf("SKULL_ITEM"), 1, (short) 3);
	      gold = new ItemStack(Material.valueOf("GOLD_INGOT"));
	    } catch (Exception e) {
		  skull = new ItemStack(Material.valueOf("LEGACY_SKULL_ITEM"), 1, (short) 3);
	      gold = new ItemStack(Material.valueOf("LEGACY_GOLD_INGOT"));
	    }
		final SkullMeta skullMeta = (SkullMeta) skull.getItemMeta();
		skullMeta.setOwner(ConfigUtil.config.getString("BuyPlayerSkull"));
		skullMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&',ConfigUtil.message.getString("BuySkullName")));
		final ItemMeta goldMeta = gold.getItemMeta();
		goldMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&',
				ConfigUtil.message.getString("MoneyName").replace("[money]", balance(player))));
		ArrayList<String> lore = new ArrayList<String>();
		lore.addAll(CommonlyUtil.listReplace(ConfigUtil.message.getStringList("BuySkullLore"), "&", "§"));
		skullMeta.setLore(lore);
		lore.clear();
		skull.setItemMeta(skullMeta);
		gold.setItemMeta(goldMeta);
		// For i 0–3, one random glass fills the mirrored slots i and 8-i in both the top and
		// bottom rows. At i = 4 the middle slots get the skull at the top and the gold at the
		// bottom; with 3 item rows the bottom row starts at 36, so the gold lands in 40.
		for (int i = 0; i <= 4; i++) {
			if (i != 4) {
				// Index 0–15 into BasicLibrary.stainedglass, picked again for each mirrored pair.
				final ItemStack frame = BasicLibrary.stainedglass.get(CommonlyUtil.randomNumber(0, 15));
				final ItemMeta frameMeta = frame.getItemMeta();
				frameMeta.setDisplayName(Lang.buyShopFrameName());
				lore.addAll(CommonlyUtil.listReplace(ConfigUtil.message.getStringList("BuyShopLore"), "&", "§"));
				frameMeta.setLore(lore);
				lore.clear();
				frame.setItemMeta(frameMeta);
				inventory.setItem(i, frame);
				inventory.setItem((size + 1) * 9 + i, frame);
				inventory.setItem(8 - i, frame);
				inventory.setItem((size + 1) * 9 + 8 - i, frame);
			} else {
				inventory.setItem(i, skull);
				inventory.setItem((size + 1) * 9 + i, gold);
			}
		}
		// Fills the first and last slot of each item row, for example 9/17, 18/26 and 27/35 for 3
		// rows.
		for (int i = 0; i < size; i++) {
			final ItemStack frame = BasicLibrary.stainedglass.get(CommonlyUtil.randomNumber(0, 15));
			final ItemMeta frameMeta = frame.getItemMeta();
			frameMeta.setDisplayName(Lang.buyShopFrameName());
			lore.addAll(CommonlyUtil.listReplace(ConfigUtil.message.getStringList("BuyShopLore"), "&", "§"));
			frameMeta.setLore(lore);
			lore.clear();
			frame.setItemMeta(frameMeta);
			inventory.setItem(9 + 9 * i, frame);
			inventory.setItem(17 + 9 * i, frame);
		}
		// Slot 10 is the first slot inside the border: row 1, column 1.
		int location = 10;
		final List<String> itemInfoList = ConfigUtil.data.getStringList("BuyTodayItem");
		for (final String i : itemInfoList) {
			// Stops once the bottom border row is reached; with 3 item rows the limit is 4 * 9 - 1
			// = 35.
			if (location >= (size + 1) * 9 - 1) {
				break;
			}
			// Colon-separated entry: id, data, level, amount, price, per-player limit, total
			// number.
			final String[] itemInfo = i.split(":");
			final String id = itemInfo[0];
			final String itemData = itemInfo[1];
			final String level = itemInfo[2];
			final int amount = Integer.parseInt(itemInfo[3]);
			final double money = CommonlyUtil.parseMoney(itemInfo[4]);
			// getInt yields 0 when the player has no purchase recorded for this id, so the full
			// limit is shown.
			final int number = Integer.parseInt(itemInfo[5])
					- ConfigUtil.data.getInt("BuyPlayerBuyInfo." + player.getName() + "." + id);
			final int allNumber = Integer.parseInt(itemInfo[6]);
			// Stores the whole entry, not just the id, and keys it by absolute slot.
			itemLocation.put(location, i);
			final ItemStack itemStack = CommonlyUtil.displayItem(id, itemData);
			final ItemMeta itemMeta = itemStack.getItemMeta();
			if (itemMeta.hasLore()) {
				lore.addAll(itemMeta.getLore());
			}
			List<String> loreList = ConfigUtil.message.getStringList("BuyShopItemLore");
			loreList = CommonlyUtil.listReplace(loreList, "[amount]", amount+"");
			loreList = CommonlyUtil.listReplace(loreList, "[money]", String.format("%.2f", money));
			loreList = CommonlyUtil.listReplace(loreList, "[level]", level);
			// An unlimited per-player limit stays unlimited text however much was already sold.
			if (Integer.parseInt(itemInfo[5]) >= 99999999) {
				loreList = CommonlyUtil.listReplace(loreList, "[number]", Lang.unlimited());
			} else {
				loreList = CommonlyUtil.listReplace(loreList, "[number]", number+"");
			}
			if (allNumber >= 99999999) {
				loreList = CommonlyUtil.listReplace(loreList, "[allNumber]", Lang.unlimited());
			} else {
				loreList = CommonlyUtil.listReplace(loreList, "[allNumber]", allNumber+"");
			}
			loreList = CommonlyUtil.listReplace(loreList, "&", "§");
			lore.addAll(loreList);
			itemMeta.setLore(lore);
			itemStack.setItemMeta(itemMeta);
			lore.clear();
			inventory.setItem(location, itemStack);
			location++;
			// Jumps over the right border and the next row's left border: after filling 16,
			// location becomes 17 and then 19.
			if (location == 17 || location == 26 || location == 35) {
				location += 2;
			}
		}
		this.inventory = inventory;
		this.player = player;
	}

	@Override
	public Inventory getInventory() {
		return inventory;
	}

	public Player getPlayer() {
		return player;
	}

	public HashMap<Integer, String> getItemLocation() {
		return itemLocation;
	}

	/**
	 * Shows "-" when EconomyHook has no economy; otherwise it shows the balance to two decimals.
	 */
	private static String balance(Player player) {
		Economy economy = EconomyHook.get();
		if (economy == null) {
			return "-";
		}
		return String.format("%.2f", economy.getBalance(player));
	}
}
