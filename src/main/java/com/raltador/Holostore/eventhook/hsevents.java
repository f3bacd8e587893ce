/*
 * On each completed order event, reads the stored dev key and uses it to fetch the buyer and
 * amount from the event. Appends a record of name, amount, month and year, separated by
 * semicolons, to the lastpurchases list in the config and saves it. Then refreshes the "last" and
 * "goal" holograms when their live-update flags are enabled.
 */
package com.raltador.Holostore.eventhook;

import com.raltador.Holostore.Holocore;
import com.raltador.Minestore.devapi.OrderCompleteEvent;

import java.time.LocalDate;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class hsevents implements Listener {
    private Holocore pl;
    public hsevents(Holocore plugin) {
        this.pl = plugin;
    }
    @EventHandler
    public void orderevent(OrderCompleteEvent e) {
        String devkey = pl.getConfig().getString("system.devkey");
        // The key set through the devkey subcommand is passed to both event accessors.
        Player p = e.getplayer(devkey);
        double amount = e.getAmount(devkey);
        List<String> buyerlist = pl.getConfig().getStringList("lastpurchases");
        int currentyear = LocalDate.now().getYear();
        // getValue yields 1 to 12, so a 5.0 purchase by Alex in March starts the entry as
        // "Alex;5.0;3;", followed by the year.
        int currentmonth = LocalDate.now().getMonth().getValue();
        String entry = p.getName()+";"+amount+";"+currentmonth+";"+currentyear;
        buyerlist.add(entry);
        // The extended list is written back under the same key before saving, so the new entry
        // reaches the config file.
        pl.getConfig().set("lastpurchases", buyerlist);
        pl.saveConfig();
        // The two flags are checked independently, so a single order can refresh both hologram
        // types.
        if (pl.getConfig().getBoolean("system.liveupdate.lastbuyers")) {
            pl.refreshholograms("last");
        }
        if (pl.getConfig().getBoolean("system.liveupdate.donategoal")) {
            pl.refreshholograms("goal");
        }
    }
}
