/*
 * Keeps floating text holograms, through the HolographicDisplays API, that show either the latest
 * purchases ("last") or a ten-slot bar of this month's donations against a goal ("goal").
 * Holograms are saved in the config list "savedholographics" as world;x;y;z;type;0, and purchases
 * are read from "lastpurchases" as name;amount;month;year. On enable the plugin checks for the
 * dependency, registers the command and listener, prepares the config and then calls loadholograms
 * to rebuild every saved hologram. createholo and deleteholo change the saved list and the shared
 * holographics map together, and refreshholograms redraws all holograms of one type from that map.
 */
package com.raltador.Holostore;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;
import com.raltador.Holostore.eventhook.hscommand;
import com.raltador.Holostore.eventhook.hsevents;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Holocore extends JavaPlugin {
	private static final Logger log = Logger.getLogger("Minecraft");
	/**
	 * Maps each hologram location to its type string. loadholograms and createholo fill it and
	 * deleteholo removes from it. refreshholograms only redraws the locations listed here.
	 */
	public HashMap<Location, String> holographics;
	public void onEnable() {
		log.info("MCG HoloStore addon Booting up!");
	    // Created before the dependency check, so the map is non-null even when enabling stops
	    // early.
	    holographics = new HashMap<Location, String>();
	    
		log.info("Starting Metrics");
	    new Metrics(this);
    
	    log.info("Loading Dependency");
		// Returning here skips command and listener registration, config setup and hologram
		// loading, so nothing below runs without HolographicDisplays.
		if(!Bukkit.getPluginManager().isPluginEnabled("HolographicDisplays")) {
			getLogger().severe("*** HolographicDisplays is not installed or not enabled. ***");
			getLogger().severe("*** This plugin will be disabled. ***");
			this.setEnabled(false);
			return;
		}
		
		
		log.info("loading Core...");
		// Bukkit's getCommand returns null for a command the plugin descriptor does not declare,
		// so "holostore" must be declared there.
		registercommand();
		registerevents();
		
		log.info("Checking Config...");
		// copyDefaults merges keys from the bundled default config into the loaded one, and
		// saveConfig writes the result to disk.
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();
		
		// The key "version" is the marker used to decide whether the default file still has to be
		// written.
		if(!this.getConfig().isSet("version")) {
			this.saveDefaultConfig();
			log.info("Config File Written!");
		}
		log.info("Config Check OK!");
		
		log.info("loading holos");
		// Runs last because it reads "savedholographics", "lastpurchases" and the display keys
		// prepared above.
		loadholograms();
		log.info("Ready!");
	}
	
	public void onDisable() {
		
		log.info("Unloading done...");
	}
	
	public void registercommand() {
		this.getCommand("holostore").setExecutor(new hscommand(this));
	}
	
	public void registerevents() {
		PluginManager pm = Bukkit.getPluginManager();
		pm.registerEvents(new hsevents(this), this);
	}
	
	/**
	 * Reads "colors.<id>" and turns '&' codes into Minecraft colour codes. For example "&a"
	 * becomes the green code, ready to be prefixed to text.
	 */
	private String getcolor(String id) {
		
		String color = this.getConfig().getString("colors." + id);
		return ChatColor.translateAlternateColorCodes('&', color);
	}
	
	/**
	 * Scans every hologram this plugin owns and compares x, y and z as exact doubles. The world is
	 * not compared, so the first hologram with matching coordinates in any world is returned.
	 * Returns null when there is no match.
	 */
	public Hologram getholo(Location loc) {
		
		Hologram cur = null;
		Iterator<Hologram> it = HologramsAPI.getHolograms(this).iterator();
		while(it.hasNext()) {
			cur = it.next();
			Location l = cur.getLocation();
			
			if(loc.getX() == l.getX() && loc.getY() == l.getY() && loc.getZ() == l.getZ()) {
				return cur;
			}
		
		}
		return null;
		
	}
	
	@SuppressWarnings("deprecation")
	public void createholo(Location loc, String type, Player p) {
		
		// Builds the saved record, for example "world;10.5;64.0;-3.5;goal;0". The order of fields
		// is what showlist, deleteholo and loadholograms split on ";".
		String sysid = loc.getWorld().getName() +";"+ loc.getX() + ";" + loc.getY() + ";" + loc.getZ() + ";" + type+";0";
		List<String> curholo = this.getConfig().getStringList("savedholographics");
		
		curholo.add(sysid);
		this.getConfig().set("savedholographics", curholo);
		// Saved at once, so loadholograms recreates this hologram after a restart.
		this.saveConfig();
		// Must be in the map before refreshholograms runs, because refresh only visits mapped
		// locations.
		holographics.put(loc, type);
		
		// A placeholder hologram has to exist here, because refreshholograms skips any location
		// where getholo finds nothing. It then deletes this placeholder and draws the real lines.
		Hologram holo = HologramsAPI.createHologram(this, loc);
		holo.appendTextLine("Refreshing...");
		refreshholograms(type);
		
		p.sendMessage(ChatColor.GREEN + "Created and refreshed!");
	}
	
	public void showlist(Player p) {
		List<String> curholo = this.getConfig().getStringList("savedholographics");
		// The loop index i is the ID that deleteholo expects. The line shows the world, x, y, z
		// and then the type.
		for(int i = 0; i <curholo.size();i++) {
			String[] data = curholo.get(i).split(";");
			p.sendMessage(ChatColor.BLUE + "ID: " + ChatColor.AQUA + i + ChatColor.DARK_GREEN+ data[0] +","+data[1]+","+data[2]+","+data[3]+"," + ChatColor.DARK_PURPLE + data[4]);
		}
		
	}
	
	/**
	 * Takes the index printed by showlist. After a removal, every later entry moves down by one,
	 * so IDs shown earlier go stale.
	 */
	public void deleteholo(Player p, int id) {
		
		List<String> curholo = this.getConfig().getStringList("savedholographics");
		if(id >= 0 && curholo.size() > id) { 
		if( curholo.get(id) != null) {
			String[] data = curholo.get(id).split(";");
			//worldname, x, y, z, type, 0
			Location loc = new Location(Bukkit.getWorld(data[0]), Double.parseDouble(data[1]),Double.parseDouble(data[2]),Double.parseDouble(data[3]));
			holographics.remove(loc);
			curholo.remove(id);
			Hologram h = getholo(loc);
			if(h != null) {
				h.delete();
			}
			this.getConfig().set("savedholographics", curholo);
			this.saveConfig();
			p.sendMessage(ChatColor.GREEN + "Removed successfully");
		}
		else {
			p.sendMessage(ChatColor.RED + "Invalid ID");
		}
		}
		else {
			p.sendMessage(ChatColor.RED + "Invalid ID");
		}
		
	}
	
    /**
     * new BigDecimal(double) keeps the exact binary value before rounding HALF_UP. For example,
     * 2.675 is stored as 2.67499999..., so round(2.675, 2) gives 2.67. A negative number of places
     * throws.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }
	
    /**
     * Type "last" or "goal" redraws every hologram of that type. Any other type does nothing. Each
     * hologram is deleted and created again at the same key, so its old lines are replaced rather
     * than added to.
     */
    @SuppressWarnings("deprecation")
	public void refreshholograms(String type) {
		
		if(type.equalsIgnoreCase("last")) {
	    	for(Location key : holographics.keySet()) {
	    		if(holographics.get(key).equalsIgnoreCase("last")) {
	    			Hologram cur = getholo(key);
	    			if(cur != null) {
	   		    	cur.delete();
	   		    	Hologram holo = HologramsAPI.createHologram(this,key);
	   		    	
	    			int maxlist = this.getConfig().getInt("latestbuyers.limit");
	    					
	    				holo.insertTextLine(0, ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("latestbuyers.header")));
	    				
	    				List<String> buyerlist = this.getConfig().getStringList("lastpurchases");
	    			
	    					// b runs from 0 to limit, and revid = size - b. At b = 0, revid equals
	    					// size and fails the check, so at most limit entries are shown, newest
	    					// (the end of the list) first. For example, with size 5 and limit 3
	    					// the indexes are 4, 3 and 2. If the limit exceeds the size, negative
	    					// indexes are skipped.
	    					for(int b = 0; b < maxlist + 1; b++) {
	    						int revid = (buyerlist.size() - b); 
	    						if(revid > -1 && buyerlist.size() - 1 >= revid) {
	    						// Each line is the coloured name (field 0), the separator colour,
	    						// " - ", then the currency prefix, the amount (field 1) rounded to
	    						// two places, a space and the currency suffix.
	    						holo.appendTextLine(getcolor("playername") + buyerlist.get(revid).split(";")[0]+ getcolor("seperator") + " - " + getcolor("amount") + this.getConfig().getString("currency.prefix") + round((Double.parseDouble(buyerlist.get(revid).split(";")[1])),2) + " " +this.getConfig().getString("currency.suffix"));
	    						}
	   						
	    					}
	    			    
	    			}
	    		}
	    	}
		}
		else if(type.equalsIgnoreCase("goal")) {
			for(Location key : holographics.keySet()) {
				if(holographics.get(key).equalsIgnoreCase("goal")) {
		    			Hologram cur = getholo(key);
		    			if(cur != null) {
		    				cur.delete();
		    				Hologram holo = HologramsAPI.createHologram(this,key);
		    				
		    				holo.insertTextLine(0, ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("donationgoal.header")));
		    				double goal = this.getConfig().getDouble("donationgoal.amount");
		    				goal = round(goal,2);
		    				double collected = 0;
		    				List<String> buyerlist = this.getConfig().getStringList("lastpurchases");
		    				for(int a = 0; a < buyerlist.size(); a++) {
	    						 
	    						// Field 2 is compared with LocalDate's month (1 to 12) and field 3
	    						// with the year. Only purchases from the current month and year
	    						// add to collected.
	    						int month = Integer.parseInt(buyerlist.get(a).split(";")[2]);
	    						int year = Integer.parseInt(buyerlist.get(a).split(";")[3]);
	    						
	    						int currentyear = LocalDate.now().getYear();
	    						int currentmonth = LocalDate.now().getMonth().getValue();
	    						
	    						if(month == currentmonth && year == currentyear) {
	    							collected += Double.parseDouble(buyerlist.get(a).split(";")[1]);
	    						}
	    					}
		    				// The goal is split into ten equal segments, and the number of filled
		    				// slots is the segment that collected falls into. For example, goal
		    				// 100 gives segment 10, and collected 35 lies in (30, 40], so four
		    				// slots are filled and six are empty.
		    				double segment = goal / 10.0;
		    				String filledbar = (ChatColor.translateAlternateColorCodes('&',this.getConfig().getString("donationgoal.filledbar")));
		    				String emptybar = (ChatColor.translateAlternateColorCodes('&',this.getConfig().getString("donationgoal.emptybar")));
		    				
		    				if(collected >0 && collected <= (segment)*1) {
		    					holo.appendTextLine(filledbar + emptybar + emptybar + emptybar + emptybar + emptybar + emptybar + emptybar + emptybar + emptybar);
		    				}
		    				else if(collected > (segment)*1 && collected <= segment*2) {
		    					holo.appendTextLine(filledbar + filledbar + emptybar + emptybar + emptybar + emptybar + emptybar + emptybar + emptybar + emptybar);
		    				}
		    				else if(collected > (segment)*2 && collected <= segment*3) {
		    					holo.appendTextLine(filledbar + filledbar + filledbar + emptybar + emptybar + emptybar + emptybar + emptybar + emptybar + emptybar);
		    				}
		    				else if(collected > (segment)*3 && collected <= segment*4) {
		    					holo.appendTextLine(filledbar + filledbar + filledbar + filledbar + emptybar + emptybar + emptybar + emptybar + emptybar + emptybar);
		    				}
		    				else if(collected > (segment)*4 && collected <= segment*5) {
		    					holo.appendTextLine(filledbar + filledbar + filledbar + filledbar + filledbar + emptybar + emptybar + emptybar + emptybar + emptybar);
		    				}
		    				else if(collected > (segment)*5 && collected <= segment*6) {
		    					holo.appendTextLine(filledbar + filledbar + filledbar + filledbar + filledbar + filledbar + emptybar + emptybar + emptybar + emptybar);
		    				}
		    				else if(collected > (segment)*6 && collected <= segment*7) {
		    					holo.appendTextLine(filledbar + filledbar + filledbar + filledbar + filledbar + filledbar + filledbar + emptybar + emptybar + emptybar);
		    				}
		    				else if(collected > (segment)*7 && collected <= segment*8) {
		    					holo.appendTextLine(filledbar + filledbar + filledbar + filledbar + filledbar + filledbar + filledbar + filledbar + emptybar + emptybar);
		    				}
		    				else if(collected > (segment)*8 && collected <= segment*9) {
		    					holo.appendTextLine(filledbar + filledbar + filledbar + filledbar + filledbar + filledbar + filledbar + filledbar + filledbar + emptybar);
		    				}
		    				else if(collected >= goal || collected > segment*9) {
		    					holo.appendTextLine(filledbar + filledbar + filledbar + filledbar + filledbar + filledbar + filledbar + filledbar + filledbar + filledbar);
		    				}
		    				else {
		    					// Reached when collected is 0 (or below) and the goal is positive,
		    					// giving ten empty slots.
		    					holo.appendTextLine(emptybar + emptybar + emptybar + emptybar + emptybar + emptybar + emptybar + emptybar + emptybar + emptybar);
		    				}
		    				holo.appendTextLine(ChatColor.translateAlternateColorCodes('&',this.getConfig().getString("donationgoal.goaltextprefix")));
		    				// The text line shows collected and goal, each rounded to two places
		    				// and separated by "/".
		    				holo.appendTextLine(getcolor("collectedamount") + round(collected,2) + getcolor("goalseperator") + "/" + getcolor("goal") + round(goal,2));
		    				holo.appendTextLine(ChatColor.translateAlternateColorCodes('&',this.getConfig().getString("donationgoal.goaltextsuffix")));
		    				
		    				}
				}
			}
		}
    }
    

    /**
     * Parses every saved record into the map, then creates one hologram per map entry. Records
     * with equal locations collapse into one entry. The "last" and "goal" drawing below repeats
     * refreshholograms, so a layout change must be made in both places.
     */
    public void loadholograms() {
    	
    	List<String> hololist = this.getConfig().getStringList("savedholographics");
    	
		List<String> buyerlist = this.getConfig().getStringList("lastpurchases");
    	
    	for(int i = 0; i < hololist.size();i++) {
    		Location loc = new Location(Bukkit.getWorld(hololist.get(i).split(";")[0]),Double.parseDouble(hololist.get(i).split(";")[1]),Double.parseDouble(hololist.get(i).split(";")[2]),Double.parseDouble(hololist.get(i).split(";")[3]));
    		
    		holographics.put(loc, hololist.get(i).split(";")[4]);
    	}
    	
    	// Read once and shared by every "last" hologram in the loop below.
    	int maxlist = this.getConfig().getInt("latestbuyers.limit");
    	
    	for(Location loc : holographics.keySet()) {
    		String type = holographics.get(loc);
    		// A hologram is created for every entry. A type other than "last" or "goal" gets no
    		// lines.
    		Hologram holo = HologramsAPI.createHologram(this, loc);
    		   
    		if(type.equalsIgnoreCase("last")) {
    			holo.insertTextLine(0, ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("latestbuyers.header")));
    			
    			
    			// With no purchases, the hologram shows only its header.
    			if(buyerlist.size() > 0) { 
    					for(int b = 0; b < maxlist + 1; b++) {
    						int revid = (buyerlist.size() - b);
    					
    						if(revid > -1 && buyerlist.size() - 1 >= revid) {
    						holo.appendTextLine(getcolor("playername") + buyerlist.get(revid).split(";")[0]+ getcolor("seperator") + " - " + getcolor("amount") + this.getConfig().getString("currency.prefix") + round((Double.parseDouble(buyerlist.get(revid).split(";")[1])),2) + " " +this.getConfig().getString("currency.suffix"));
    						}
    					}
    			}
    		}
    		else if(type.equalsIgnoreCase("goal")) {
    			holo.insertTextLine(0, ChatColor.translateAlternateColorCodes('&',this.getConfig().getString("donationgoal.header")));
    			double goal = this.getConfig().getDouble("donationgoal.amount");
				goal = round(goal,2);
				double collected = 0;
				
				// With no purchases, collected stays 0, and with a positive goal the all-empty bar
				// is drawn.
				if(buyerlist.size() > 0) {
					for(int a = 0; a < buyerlist.size(); a++) {
						
						int month = Integer.parseInt(buyerlist.get(a).split(";")[2]);
						int year = Integer.parseInt(buyerlist.get(a).split(";")[3]);
						
						int currentyear = LocalDate.now().getYear();
						int currentmonth = LocalDate.now().getMonth().getValue();
						
						if(month == currentmonth && year == currentyear) {
						
							collected += Double.parseDouble(buyerlist.get(a).split(";")[1]);
						
						}
					}
				}
				
				
				// Same ten-segment bar as in refreshholograms. For example, goal 50 gives segment
				// 5, and collected 12 lies in (10, 15], so three slots are filled.
				double segment = goal / 10.0;
				String filledbar = (ChatColor.translateAlternateColorCodes('&',this.getConfig().getString("donationgoal.filledbar")));
				String emptybar = (ChatColor.translateAlternateColorCodes('&',this.getConfig().getString("donationgoal.emptybar")));
				
				if(collected >0 && collected <= (segment)*1) {
					holo.appendTextLine(filledbar + emptybar + emptybar + emptybar + emptybar + emptybar + emptybar + emptybar + emptybar + emptybar);
				}
				else if(collected > (segment)*1 && collected <= segment*2) {
					holo.appendTextLine(filledbar + filledbar + emptybar + emptybar + emptybar + emptybar + emptybar + emptybar + emptybar + emptybar);
				}
				else if(collected > (segment)*2 && collected <= segment*3) {
					holo.appendTextLine(filledbar + filledbar + filledbar + emptybar + emptybar + emptybar + emptybar + emptybar + emptybar + emptybar);
				}
				else if(collected > (segment)*3 && collected <= segment*4) {
					holo.appendTextLine(filledbar + filledbar + filledbar + filledbar + emptybar + emptybar + emptybar + emptybar + emptybar + emptybar);
				}
				else if(collected > (segment)*4 && collected <= segment*5) {
					holo.appendTextLine(filledbar + filledbar + filledbar + filledbar + filledbar + emptybar + emptybar + emptybar + emptybar + emptybar);
				}
				else if(collected > (segment)*5 && collected <= segment*6) {
					holo.appendTextLine(filledbar + filledbar + filledbar + filledbar + filledbar + filledbar + emptybar + emptybar + emptybar + emptybar);
				}
				else if(collected > (segment)*6 && collected <= segment*7) {
					holo.appendTextLine(filledbar + filledbar + filledbar + filledbar + filledbar + filledbar + filledbar + emptybar + emptybar + emptybar);
				}
				else if(collected > (segment)*7 && collected <= segment*8) {
					holo.appendTextLine(filledbar + filledbar + filledbar + filledbar + filledbar + filledbar + filledbar + filledbar + emptybar + emptybar);
				}
				else if(collected > (segment)*8 && collected <= segment*9) {
					holo.appendTextLine(filledbar + filledbar + filledbar + filledbar + filledbar + filledbar + filledbar + filledbar + filledbar + emptybar);
				}
				else if(collected >= goal || collected > segment*9) {
					holo.appendTextLine(filledbar + filledbar + filledbar + filledbar + filledbar + filledbar + filledbar + filledbar + filledbar + filledbar);
				}
				else {
					holo.appendTextLine(emptybar + emptybar + emptybar + emptybar + emptybar + emptybar + emptybar + emptybar + emptybar + emptybar);
				}
				holo.appendTextLine(ChatColor.translateAlternateColorCodes('&',this.getConfig().getString("donationgoal.goaltextprefix")));
				// Collected and goal are each rounded to two places around the "/" separator.
				holo.appendTextLine(getcolor("collectedamount") + round(collected,2) + getcolor("goalseperator") + "/" + getcolor("goal") + round(goal,2));
				holo.appendTextLine(ChatColor.translateAlternateColorCodes('&',this.getConfig().getString("donationgoal.goaltextsuffix")));
				
				
    		}
    	}
    }
}
