/*
 * Runs the mod's client side once for all tests, after start() deletes the config and creates four
 * empty files under mods and resourcepacks that every test then sees. One test checks the
 * collected mod ids, one captures everything sent at login and decodes it, and one calls the
 * scanner directly. PixelsAntiCheat.modList is static state shared by all three tests, so the test
 * that replaces it puts the loaded list back before it ends.
 */
package com.evsarex.pixelsanticheat;

import com.evsarex.pixelsanticheat.client.ClientScanner;
import com.evsarex.pixelsanticheat.packet.C2S.ModHashPacket;
import com.evsarex.pixelsanticheat.packet.C2S.ModListPacket;
import com.evsarex.pixelsanticheat.packet.C2S.SuspiciousContentPacket;
import com.evsarex.pixelsanticheat.util.HashUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Client;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** What the mod does on the client, loaded by the stand-in client as a real client loads it. */
class ClientSideTest {
    @BeforeAll
    static void start() throws Exception {
        // Deleting the config before the client starts means each run begins without one.
        Files.deleteIfExists(Path.of("config", "pixelsanticheat.json"));
        // Of these four names the login test expects only MyWurstClient.jar and Xray_Ultimate.zip
        // to be reported, so the scan must let the other two pass and must look into the nested
        // resourcepacks/old folder.
        for (String file : List.of("mods/cheats/MyWurstClient.jar", "mods/cheats/pixelsanticheat-hack.jar",
                "resourcepacks/old/Xray_Ultimate.zip", "resourcepacks/Faithful.zip")) {
            // Files.write creates no parent folders, so they are made first; empty contents
            // suffice because the findings report only file names.
            Files.createDirectories(Path.of(file).getParent());
            Files.write(Path.of(file), new byte[0]);
        }
        Client.start();
    }

    @Test
    void clientSetupCollectsTheSortedModIds() {
        // The expected ids are in sorted order, not load order.
        assertEquals(List.of("minecraft", "neoforge", "pixelsanticheat"), PixelsAntiCheat.modList);
    }

    @Test
    void loggingInSendsTheModListTheHashAndTheFindings() throws Exception {
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        Client.logIn(sent, "Alex");

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(sent.toByteArray()));
        assertEquals("Alex", in.readUTF());
        // Each PayloadRegistrar.read decodes one payload, so the reads must follow the order the
        // client sent them: mod list, hash, findings.
        assertEquals(PixelsAntiCheat.modList, ((ModListPacket) PayloadRegistrar.read(in)).data());
        assertEquals(HashUtil.calculateModHash(), ((ModHashPacket) PayloadRegistrar.read(in)).hash());
        assertEquals(List.of("File: MyWurstClient.jar", "ResourcePack: Xray_Ultimate.zip"),
                ((SuspiciousContentPacket) PayloadRegistrar.read(in)).data());
        // No bytes remain, so exactly these three payloads followed the name.
        assertEquals(0, in.available());
    }

    @Test
    void modIdsAreSuspiciousByPartUnlessAllowedExactly() {
        List<String> loaded = PixelsAntiCheat.modList;
        // Impactor and jei pass while MeteorClient and impact-api-addon are flagged; the setup's
        // jar finding comes after the mod findings, and no ResourcePack entry appears in this
        // result.
        PixelsAntiCheat.modList = List.of("Impactor", "MeteorClient", "impact-api-addon", "jei");
        try {
            assertEquals(List.of("Mod: MeteorClient", "Mod: impact-api-addon", "File: MyWurstClient.jar"),
                    ClientScanner.scanForSuspiciousMods());
        } finally {
            // Restored in finally so that a failed assertion does not leave the replaced list for
            // the other tests.
            PixelsAntiCheat.modList = loaded;
        }
    }
}
