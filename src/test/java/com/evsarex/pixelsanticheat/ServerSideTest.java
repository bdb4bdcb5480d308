/*
 * Builds one Server before all tests, after deleting the config, and every test shares that server
 * and the config file on disk. configure writes a config and reloads it through /pac reload at
 * level 4, and join connects a player, hands the server its payloads, ticks once and returns the
 * reasons it was disconnected, so an empty list means the player stayed. The players are named by
 * test, and since their UUIDs come from their names, reusing a name reaches the same UUID. Test
 * order is not fixed, so each test that depends on the lists or on kicking writes its own config
 * first.
 */
package com.evsarex.pixelsanticheat;

import com.evsarex.pixelsanticheat.config.ServerConfig;
import com.evsarex.pixelsanticheat.packet.C2S.ModHashPacket;
import com.evsarex.pixelsanticheat.packet.C2S.ModListPacket;
import com.evsarex.pixelsanticheat.packet.C2S.SuspiciousContentPacket;
import com.evsarex.pixelsanticheat.util.HashUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/** What the mod does on a dedicated server, loaded by the stand-in server as a real server loads it. */
class ServerSideTest {
    private static final Path CONFIG = Path.of("config", "pixelsanticheat.json");
    /**
     * The forbidden ids follow this prefix in list form, such as [wurst].
     */
    private static final String FORBIDDEN = "You were disconnected because these mods are not allowed on this server: ";
    private static Server server;

    @BeforeAll
    static void start() throws Exception {
        Files.deleteIfExists(CONFIG);
        // Building the server runs the mod's startup, which writes the deleted config and
        // registers /pac.
        server = new Server();
    }

    @Test
    void startUpWritesTheConfigAndRegistersPac() {
        List<String> replies = new ArrayList<>();
        assertTrue(Files.exists(CONFIG));
        // Bare pac at level 4 replies with the help text and returns 1.
        assertEquals(1, server.dispatcher.execute("pac", new CommandSourceStack(4, replies::add)));
        assertEquals(List.of("PixelsAntiCheat commands:\n/pac reload - reloads the configuration"), replies);
    }

    @Test
    void pacReloadNeedsLevelFourAndRereadsTheConfig() throws IOException {
        // Written before the refused attempts, so a reload that ran at level 3 would show up as
        // "reloaded" in the BlackList.
        Files.writeString(CONFIG, "{\"WhiteList\": [], \"BlackList\": [\"reloaded\"]}");
        List<String> replies = new ArrayList<>();
        // The dispatcher treats a node whose level-4 requirement fails as unknown, so pac and pac
        // reload both throw at level 3 and send no reply.
        assertThrows(IllegalArgumentException.class, () -> server.dispatcher.execute("pac", new CommandSourceStack(3, replies::add)));
        assertThrows(IllegalArgumentException.class, () -> server.dispatcher.execute("pac reload", new CommandSourceStack(3, replies::add)));
        assertTrue(replies.isEmpty());
        assertFalse(ServerConfig.getBlackList().contains("reloaded"));

        server.dispatcher.execute("pac reload", new CommandSourceStack(4, replies::add));
        assertEquals(List.of("reloaded"), ServerConfig.getBlackList());
        // The pattern admits E and minus so a duration printed in scientific notation, such as
        // 1.5E-4, still matches.
        assertTrue(replies.get(0).matches("PixelsAntiCheat configuration reloaded in [0-9.E-]+ ms"), replies.get(0));
    }

    @Test
    void blackAndWhiteListsDisconnectWithTheForbiddenMods() throws IOException {
        // The list arguments are raw JSON list contents, so each id carries its own quotes.
        configure("\"wurst\"", "", true);
        assertEquals(List.of(FORBIDDEN + "[wurst]"), join("Black", new ModListPacket(List.of("minecraft", "wurst"))));
        assertEquals(List.of(), join("Clean", new ModListPacket(List.of("minecraft", "jei"))));

        configure("", "\"minecraft\"", true);
        // zoom and jei are both outside the WhiteList and are reported as [jei, zoom], sorted, not
        // in the order sent.
        assertEquals(List.of(FORBIDDEN + "[jei, zoom]"), join("White", new ModListPacket(List.of("zoom", "minecraft", "jei"))));
        assertEquals(List.of(), join("Listed", new ModListPacket(List.of("minecraft"))));
    }

    @Test
    void aDifferentModHashDisconnects() {
        // No configure is needed; the hash of this mod's own file passes, while 64 zeros, the
        // length of a SHA-256 hex digest, do not match it.
        assertEquals(List.of(), join("Same", new ModHashPacket(HashUtil.calculateModHash())));
        assertEquals(List.of("Pixel's AntiCheat is either not the correct version, or it has been tampered with. "
                + "Please ensure you have the same version as the server."), join("Changed", new ModHashPacket("0".repeat(64))));
    }

    @Test
    void aPlayerWithoutAHashIsDisconnectedAfterTenSecondsUnlessItLoggedOut() throws Exception {
        configure("", "", true);
        // Silent sends a mod list but never a hash.
        List<String> silent = join("Silent", new ModListPacket(List.of("minecraft")));
        // Any disconnect of this first Leaver connection fails the test, since it leaves before
        // the deadline.
        ServerPlayer leaver = server.connect("Leaver", reason -> fail("disconnected while gone"));
        server.receive(leaver, new ModListPacket(List.of("minecraft")));
        server.tick();
        // Leaver logs out between two ticks, before ten seconds have passed.
        server.disconnected(leaver);
        server.tick();
        // The returning Leaver has the same UUID as the one that left and sends nothing; it must
        // not be kicked by the first connection's deadline.
        List<String> returned = join("Leaver");

        // The wait is real time, just past ten seconds, and the tick after it is where the expired
        // player is disconnected.
        Thread.sleep(10_100);
        server.tick();
        assertEquals(List.of("Failed to verify PixelsAntiCheat integrity. Please ensure you have the correct version installed."), silent);
        assertEquals(List.of(), returned);
    }

    @Test
    void suspiciousContentDisconnectsOnlyWhenConfigured() throws IOException {
        // The findings appear in the reason unchanged, in list form.
        SuspiciousContentPacket findings = new SuspiciousContentPacket(List.of("Mod: wurst", "File: wurst.jar"));
        configure("", "", true);
        assertEquals(List.of("You were disconnected because suspicious content was found: [Mod: wurst, File: wurst.jar]"),
                join("Kicked", findings));
        configure("", "", false);
        // With kicking off the same findings disconnect nobody.
        assertEquals(List.of(), join("Logged", findings));
    }

    /** Writes the config with these lists and reloads it as an operator would. */
    private static void configure(String blackList, String whiteList, boolean kick) throws IOException {
        // The other keys are left out, so they take their defaults.
        Files.writeString(CONFIG, "{\"BlackList\": [" + blackList + "], \"WhiteList\": [" + whiteList
                + "], \"KickOnSuspiciousContent\": " + kick + "}");
        // Replies are dropped; only the reread config matters here.
        server.dispatcher.execute("pac reload", new CommandSourceStack(4, reply -> { }));
    }

    /** Connects a player, hands its payloads to the server and ticks once; returns why it was disconnected. */
    private static List<String> join(String name, CustomPacketPayload... payloads) {
        List<String> reasons = new ArrayList<>();
        // The disconnect callback collects each reason's text, so the returned list fills only if
        // the server disconnects this player.
        ServerPlayer player = server.connect(name, reason -> reasons.add(reason.getString()));
        try {
            for (CustomPacketPayload payload : payloads) {
                server.receive(player, payload);
            }
        } catch (IOException e) {
            // A failed receive becomes a test failure, so join throws no checked exception and
            // tests call it without handling one.
            fail(e);
        }
        // One tick lets the server act on the received payloads; a disconnect it makes then lands
        // in reasons before they are returned.
        server.tick();
        return reasons;
    }
}
