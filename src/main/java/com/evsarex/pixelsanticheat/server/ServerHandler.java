/*
 * Checks connecting clients on the server. The mod list handler tests the client's mod ids against
 * the configured black and white lists and disconnects on a violation. It then records the player
 * with a timestamp in a pending map. The hash handler removes the player from that map and
 * disconnects on a mismatch with the server's own hash, which is computed once. A tick listener
 * disconnects anyone still pending after 10 seconds, and a logout listener drops departing
 * players. All state is static and shared by every player.
 */
package com.evsarex.pixelsanticheat.server;

import com.evsarex.pixelsanticheat.PixelsAntiCheat;
import com.evsarex.pixelsanticheat.config.ServerConfig;
import com.evsarex.pixelsanticheat.packet.C2S.ModHashPacket;
import com.evsarex.pixelsanticheat.packet.C2S.ModListPacket;
import com.evsarex.pixelsanticheat.packet.C2S.SuspiciousContentPacket;
import com.evsarex.pixelsanticheat.util.HashUtil;
import com.evsarex.pixelsanticheat.util.PlayerInfoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ServerHandler {
    /**
     * Holds the result of the last forbidMod call for all players. The list checks fill it, and
     * the disconnect message reads it.
     */
    private static List<String> forbidMods = new ArrayList<>();
    /**
     * Stays null until the first client hash arrives, then keeps the computed value for the rest
     * of the server's lifetime.
     */
    private static String serverModHash = null;

    // 存储需要验证哈希的玩家（UUID -> 加入待验证列表的时间戳）
    private static final Map<UUID, Long> pendingHashVerification = new HashMap<>();

    // 验证超时时间（10秒 = 200 ticks）
    private static final int HASH_VERIFICATION_TIMEOUT_TICKS = 200;

    /**
     * Runs the black list check before the white list check, and each check rewrites forbidMods.
     * The player is added to pending hash verification whether or not a disconnect was issued.
     */
    public static void handleModList(ModListPacket p, IPayloadContext c) {
        c.enqueueWork(() -> {

            if (!isValidClient_Black(p.data(), ServerConfig.getBlackList())){
                // forbidMods is placed into the message, for example "[a, b]", and cleared right
                // afterwards.
                c.disconnect(Component.translatable("pixelsanticheat.forbid_message", forbidMods.toString()));
                forbidMods = new ArrayList<>();
            }
            if (!isValidClient_White(p.data(), ServerConfig.getWhiteList())){
                c.disconnect(Component.translatable("pixelsanticheat.forbid_message", forbidMods.toString()));
                forbidMods = new ArrayList<>();
            }

            // 模组列表验证后，将玩家加入待验证哈希列表
            if (c.player() != null && c.player() instanceof ServerPlayer player) {
                UUID playerUUID = player.getUUID();
                // The timestamp is wall-clock milliseconds, so the tick check measures real time
                // rather than ticks. A second list packet from the same player restarts the timer.
                pendingHashVerification.put(playerUUID, System.currentTimeMillis());
                PixelsAntiCheat.LOG.info("Added player {} to pending hash verification", player.getName().getString());
            }
        });
    }

    public static void handleModHash(ModHashPacket p, IPayloadContext c) {
        c.enqueueWork(() -> {
            // 服务端计算并存储自己的模组哈希（首次收到客户端哈希时才计算）
            if (serverModHash == null) {
                serverModHash = HashUtil.calculateModHash();
                PixelsAntiCheat.LOG.info("======================================");
                PixelsAntiCheat.LOG.info("SERVER MOD HASH: {}", serverModHash);
                PixelsAntiCheat.LOG.info("======================================");
            }

            String clientHash = p.hash();
            PixelsAntiCheat.LOG.info("======================================");
            PixelsAntiCheat.LOG.info("CLIENT MOD HASH: {}", clientHash);
            PixelsAntiCheat.LOG.info("======================================");

            // 从待验证列表中移除该玩家
            if (c.player() != null && c.player() instanceof ServerPlayer player) {
                UUID playerUUID = player.getUUID();
                // The player is removed before the comparison, so a mismatch is handled here and
                // the tick timeout never fires for them.
                pendingHashVerification.remove(playerUUID);
                PixelsAntiCheat.LOG.info("Removed player {} from pending hash verification", player.getName().getString());
            }

            // 比较客户端哈希和服务端哈希
            if (!serverModHash.equals(clientHash)) {
                PixelsAntiCheat.LOG.warn("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                PixelsAntiCheat.LOG.warn("CLIENT MOD HASH DOES NOT MATCH SERVER HASH!");
                PixelsAntiCheat.LOG.warn("Server hash: {}", serverModHash);
                PixelsAntiCheat.LOG.warn("Client hash: {}", clientHash);
                PixelsAntiCheat.LOG.warn("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                c.disconnect(Component.literal("Pixel's AntiCheat is either not the correct version, or it has been tampered with. Please ensure you have the same version as the server."));
            } else {
                PixelsAntiCheat.LOG.info("Client mod hash matches server hash");
            }
        });
    }

    /**
     * 每tick检查一次，踢出超时未发送哈希的玩家（触发安全验证失败）
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        long currentTime = System.currentTimeMillis();
        List<UUID> playersToDisconnect = new ArrayList<>();

        // Expired ids are gathered first and removed afterwards, because removing from a HashMap
        // while iterating its entry set throws ConcurrentModificationException.
        for (Map.Entry<UUID, Long> entry : pendingHashVerification.entrySet()) {
            long timeSinceAdded = currentTime - entry.getValue();

            // 超过10秒未发送哈希，视为验证失败
            if (timeSinceAdded > 10000) {
                playersToDisconnect.add(entry.getKey());
            }
        }

        // 踢出验证超时的玩家
        if (!playersToDisconnect.isEmpty()) {
            for (UUID playerUUID : playersToDisconnect) {
                pendingHashVerification.remove(playerUUID);
                ServerPlayer player = event.getServer().getPlayerList().getPlayer(playerUUID);
                if (player != null) {
                    PixelsAntiCheat.LOG.warn("Player {} did not send mod hash within timeout period, disconnecting", PlayerInfoHelper.getPlayerName(player));
                    player.connection.disconnect(Component.literal("Failed to verify PixelsAntiCheat integrity. Please ensure you have the correct version installed."));
                }
            }
        }
    }

    /**
     * 玩家登出时从待验证列表中移除
     */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Without this, a player who left before sending a hash would stay in the map until the
        // tick check expired them.
        if (event.getEntity() instanceof ServerPlayer player) {
            UUID playerUUID = PlayerInfoHelper.getPlayerUUID(player);
            pendingHashVerification.remove(playerUUID);
        }
    }

    /**
     * Logs every entry and disconnects only when KickOnSuspiciousContent is enabled. The message
     * lists all entries using the list's toString.
     */
    public static void handleSuspiciousContent(SuspiciousContentPacket p, IPayloadContext c) {
        c.enqueueWork(() -> {
            if (!p.data().isEmpty()) {
                PixelsAntiCheat.LOG.warn("=== SUSPICIOUS CONTENT DETECTED ===");
                PixelsAntiCheat.LOG.warn("Number of suspicious items: {}", p.data().size());
                for (String content : p.data()) {
                    PixelsAntiCheat.LOG.warn("  - {}", content);
                }

                if (ServerConfig.getKickOnSuspiciousContent()) {
                    PixelsAntiCheat.LOG.warn("Player will be kicked (KickOnSuspiciousContent=true)");
                    c.disconnect(Component.translatable("pixelsanticheat.suspicious_content_message", p.data().toString()));
                } else {
                    PixelsAntiCheat.LOG.warn("Player will NOT be kicked (KickOnSuspiciousContent=false)");
                }

                PixelsAntiCheat.LOG.warn("=====================================");
            }
        });
    }

    /**
     * An empty white list allows every mod. Otherwise the client is valid only when none of its
     * mods falls outside the list. For example, client [a, b, c] with white list [a, b] gives
     * forbidMods [c] and returns false.
     */
    private static boolean isValidClient_White(List<String> clientList, List<String> whiteList) {
        if (whiteList.isEmpty())
            return true;
        else {
            forbidMod(clientList, whiteList, "white");
            if (forbidMods.isEmpty())
                return true;
            return false;
        }
    }

    /**
     * An empty black list allows everything. For example, client [a, b] with black list [b, x]
     * gives forbidMods [b] and returns false.
     */
    private static boolean isValidClient_Black(List<String> clientList, List<String> blackList) {
        if (blackList.isEmpty())
            return true;
        else {
            forbidMod(clientList, blackList, "black");
            if (forbidMods.isEmpty())
                return true;
            return false;
        }
    }

    //根据名单类型计算clientList中被禁止的mod并写入forbidMods
    public static void forbidMod(List<String> clientList, List<String> list, String listType) {
        // 处理白名单逻辑：找出 clientList 中不在 list 中的 mod
        if (listType.equals("white")) {
            // 将两个列表转换为 HashSet，以获得最快的查找速度
            Set<String> clientSet = new HashSet<>(clientList);
            // Converting to sets collapses duplicates in either list, so each forbidden id is
            // reported once.
            Set<String> whiteSet = new HashSet<>(list);

            // 从客户端集合中移除所有在白名单集合中的元素
            clientSet.removeAll(whiteSet);

            // 将结果（剩余的元素）转换为列表并更新 forbidMods
            ArrayList<String> result = new ArrayList<>(clientSet);
            // HashSet order is arbitrary, so sorting keeps the message stable; for example, [c, a]
            // becomes [a, c].
            result.sort(String::compareTo);
            forbidMods = result;
        }

        // 处理黑名单逻辑：找出 clientList 中在 list 中的 mod
        if (listType.equals("black")) {
            // Keeps the client's order and duplicates. A listType other than "white" or "black"
            // leaves forbidMods unchanged.
            forbidMods = clientList.stream()
                    .filter(list::contains)
                    .toList();
        }
    }
}
