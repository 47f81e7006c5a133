/*
 * Tests market regions. An op names a region and sets corners A and B from where he stands, and
 * status and check report on it. The tests also check that markets may only be made inside a
 * region while any region exists, that regions persist across a restart, that only ops manage
 * them, and that isInside bounds a location by both corners in one world. plaza sets up the usual
 * region; creates tries a market at ground level and reports whether it opened.
 */
package dramerio.rpgmp;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.WorldCreator;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.junit.jupiter.api.Test;

import dramerio.rpgmp.managers.ManagerMP;
import dramerio.rpgmp.managers.ManagerWR;

class RegionTest extends PluginTest {

    private void goTo(Player p, double x, double y, double z) {
        server.teleport(p, new Location(server.world(), x, y, z), TeleportCause.PLUGIN);
    }

    /** Region "plaza" from (0, 64, 0) to (10, 70, 10). */
    private Player plaza() {
        // The op's join position serves as corner A, which the comment above gives as (0, 64, 0).
        Player op = admin("Op");
        server.command(op, "marketplaceregion create plaza");
        server.command(op, "marketplaceregion A plaza");
        // Corner B is taken at 10.5, 70, 10.5, and status shows it as the block coordinates 10 70
        // 10.
        goTo(op, 10.5, 70, 10.5);
        server.command(op, "marketplaceregion B plaza");
        return op;
    }

    private boolean creates(Player p, double x, double z) {
        goTo(p, x, 64, z);
        server.command(p, "marketplace create");
        // Success is read from the manager, not from chat.
        boolean created = ManagerMP.instance.containsPlayer(p);
        if (created) {
            // Dismounting closes the market again, so the next create for the same player is not
            // refused as a duplicate.
            server.dismount(p);
        }
        return created;
    }

    @Test
    void adminDefinesAndChecksARegion() {
        Player op = plaza();
        // A second create with a name already in use is refused.
        server.command(op, "marketplaceregion create plaza");
        assertEquals("Region plaza already exists.", last(op));
        server.command(op, "marketplaceregion status plaza");
        assertEquals("Region plaza: A: world 0 64 0 B: world 10 70 10", last(op));
        server.command(op, "marketplaceregion list");
        assertEquals("Regions: plaza", last(op));
        server.command(op, "marketplaceregion check plaza");
        assertEquals("You are inside plaza", last(op));
        // x 11.5 is one block past corner B's 10, so the op is outside.
        goTo(op, 11.5, 64, 5);
        server.command(op, "marketplaceregion check plaza");
        assertEquals("You are outside plaza", last(op));
        server.command(op, "marketplaceregion A nowhere");
        assertEquals("Region nowhere does not exist.", last(op));
        // status without a name gives the help text, whose last line is the check entry.
        server.command(op, "marketplaceregion status");
        assertEquals("/marketplaceregion check <name> - are you inside it", last(op));
    }

    @Test
    void marketsOnlyInsideRegionsWhileAnyExist() {
        Player op = plaza();
        Player ana = server.join("Ana");
        assertTrue(creates(ana, 5.5, 5.5));
        // x 20.5 lies outside plaza, so the create is refused with the region message.
        assertFalse(creates(ana, 20.5, 5.5));
        assertEquals("Markets can not be created here.", last(ana));
        // A region with no corners still limits markets to regions, so the outside spot stays
        // refused.
        server.command(op, "marketplaceregion create empty");
        assertFalse(creates(ana, 20.5, 5.5));
        server.command(op, "marketplaceregion delete plaza");
        server.command(op, "marketplaceregion delete empty");
        // Once both regions are deleted, markets may be made anywhere.
        assertTrue(creates(ana, 20.5, 5.5));
    }

    @Test
    void regionsSurviveARestart() {
        plaza();
        server.disable();
        // The regions were saved, so the same inside and outside results hold after enable.
        plugin = server.enable();
        Player ana = server.join("Ana");
        assertFalse(creates(ana, 20.5, 5.5));
        assertTrue(creates(ana, 5.5, 5.5));
    }

    @Test
    void onlyAdminsManageRegions() {
        Player ana = server.join("Ana");
        server.command(ana, "marketplaceregion create plaza");
        assertEquals("You do not have permission to do that.", last(ana));
        server.command(ana, "marketplaceregion help");
        // Players without the permission still get the help, ending in the check line.
        assertEquals("/marketplaceregion check <name> - are you inside it", last(ana));
        assertTrue(ManagerWR.instance.getRegionNames().isEmpty());
    }

    @Test
    void insideMeansBetweenBothCornersInTheSameWorld() {
        Player op = admin("Op");
        server.command(op, "marketplaceregion create box");
        goTo(op, 10.5, 70, 10.5);
        server.command(op, "marketplaceregion A box");
        Location in = new Location(server.world(), 5, 66, 5);
        // With corner B unset, even a point between the corners is not inside.
        assertFalse(ManagerWR.instance.isInside("box", in));
        goTo(op, -2.5, 64, -2.5);
        // B at -2.5, 64, -2.5 lies below and behind A, so the corners need not be given lowest
        // first.
        server.command(op, "marketplaceregion B box");
        assertTrue(ManagerWR.instance.isInside("box", in));
        // x -3 lies on the lower corner and z 10.9 within the block of the upper corner's z 10,
        // and both count as inside.
        assertTrue(ManagerWR.instance.isInside("box", new Location(server.world(), -3, 64, 10.9)));
        // y 71 is one above the upper corner's 70.
        assertFalse(ManagerWR.instance.isInside("box", new Location(server.world(), 5, 71, 5)));
        // The same coordinates in another world are outside.
        assertFalse(ManagerWR.instance.isInside("box", new Location(Bukkit.getServer().createWorld(new WorldCreator("nether")), 5, 66, 5)));
    }
}
