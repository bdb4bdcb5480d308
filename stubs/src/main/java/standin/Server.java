// Stand-in for the Minecraft dedicated server, which no registry here serves.
package standin;

import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * The dedicated server: loads the mods from its working folder, takes stand-in clients on
 * localhost, ticks 20 times a second and runs the commands typed on its console.
 * Usage: {@code java standin.Server [port]}
 */
public class Server extends MinecraftServer {
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Queue<Runnable> work = new ConcurrentLinkedQueue<>();

    /** Loads the mods, then posts RegisterCommandsEvent and ServerStartingEvent. */
    public Server() throws Exception {
        Loader.load(Dist.DEDICATED_SERVER);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent());
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 25565;
        Server server = new Server();
        ServerSocket listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.out.println("Listening on localhost:" + port);
        new Thread(() -> server.accept(listener)).start();
        new Thread(server::readConsole).start();
        while (true) {
            long start = System.currentTimeMillis();
            server.tick();
            Thread.sleep(Math.max(0, 50 - (System.currentTimeMillis() - start)));
        }
    }

    /** Runs the queued work and console commands, then posts ServerTickEvent.Post. */
    public void tick() {
        for (Runnable task; (task = work.poll()) != null; ) {
            task.run();
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** Adds a player, whose disconnection the given connection carries out. */
    public ServerPlayer connect(String name, ServerGamePacketListenerImpl connection) {
        ServerPlayer player = new ServerPlayer(name, connection);
        getPlayerList().add(player);
        return player;
    }

    /** Hands a payload from the player to its registered handler. */
    public void receive(ServerPlayer player, CustomPacketPayload payload) throws IOException {
        PayloadRegistrar.handle(payload, new IPayloadContext() {
            @Override
            public void enqueueWork(Runnable task) {
                work.add(task);
            }

            @Override
            public void disconnect(Component reason) {
                player.connection.disconnect(reason);
            }

            @Override
            public Player player() {
                return player;
            }
        });
    }

    /** At the next tick, removes the player and posts PlayerLoggedOutEvent. */
    public void disconnected(ServerPlayer player) {
        work.add(() -> {
            getPlayerList().remove(player);
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        });
    }

    private void accept(ServerSocket listener) {
        while (true) {
            try {
                Socket socket = listener.accept();
                new Thread(() -> serve(socket)).start();
            } catch (IOException e) {
                System.out.println("Failed to accept a connection: " + e.getMessage());
            }
        }
    }

    /** One client: its name, then payload frames until the connection closes. */
    private void serve(Socket socket) {
        ServerPlayer player = null;
        try (socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            String name = in.readUTF();
            player = connect(name, reason -> disconnect(socket, out, name, reason));
            System.out.println(name + " joined the game");
            while (true) {
                receive(player, PayloadRegistrar.read(in));
            }
        } catch (IOException | RuntimeException e) {
            // The connection closed, or sent a frame that could not be read.
        }
        if (player != null) {
            System.out.println(player.getName().getString() + " left the game");
            disconnected(player);
        }
    }

    private static synchronized void disconnect(Socket socket, DataOutputStream out, String name, Component reason) {
        if (socket.isClosed()) {
            return;
        }
        System.out.println(name + " was disconnected: " + reason.getString());
        try {
            out.writeUTF(reason.getString());
            out.flush();
            socket.close();
        } catch (IOException e) {
            // Already gone.
        }
    }

    /** Each console line is a command run at permission level 4 on the main thread. */
    private void readConsole() {
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        CommandSourceStack source = new CommandSourceStack(4, System.out::println);
        try {
            for (String line; (line = console.readLine()) != null; ) {
                String command = line;
                work.add(() -> {
                    try {
                        dispatcher.execute(command, source);
                    } catch (IllegalArgumentException e) {
                        System.out.println(e.getMessage());
                    }
                });
            }
        } catch (IOException e) {
            System.out.println("Console closed: " + e.getMessage());
        }
    }
}
