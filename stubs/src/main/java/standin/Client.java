// Stand-in for the Minecraft client, which no registry here serves.
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The game client: loads the mods from its working folder, joins a stand-in server and stays until
 * the server disconnects it.
 * Usage: {@code java standin.Client [host] [port] [name]}
 */
public class Client {
    /** Loads the mods, then posts FMLClientSetupEvent on the mod bus. */
    public static void start() throws Exception {
        Loader.load(Dist.CLIENT).post(new FMLClientSetupEvent());
    }

    /** Sends the player's name on the connection, then posts ClientPlayerNetworkEvent.LoggingIn. */
    public static void logIn(OutputStream connection, String name) throws IOException {
        PacketDistributor.connection = new DataOutputStream(connection);
        PacketDistributor.connection.writeUTF(name);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "localhost";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 25565;
        String name = args.length > 2 ? args[2] : "Player";
        start();
        try (Socket socket = new Socket(host, port)) {
            logIn(socket.getOutputStream(), name);
            System.out.println("Joined " + host + ":" + port + " as " + name);
            System.out.println("Disconnected: " + new DataInputStream(socket.getInputStream()).readUTF());
        } catch (EOFException e) {
            System.out.println("Disconnected: the connection closed");
        }
    }
}
