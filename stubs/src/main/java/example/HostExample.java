// The example (stubs/): plays the host's part on the stand-ins. It starts a server with one local
// client in the game folder run/, loads the mods as Forge does, builds the world and lets a player
// act from the console, one line at a time, each run on the server thread. `help` lists the lines.
package example;

import com.Harbinger.Spore.Sentities.BaseEntities.Infected;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Hands each console line to the server thread and waits for it to finish before reading the next,
 * so lines run one at a time and in order. run acts on the first word as the player current, then
 * prints the client screen if it differs from the one last printed, which shownScreen tracks.
 */
public class HostExample {
    static final String HELP = """
            <text>              say <text> in chat
            /<command>          run a command, e.g. /lanvitec config
            as <name>           act as player <name> (a new name joins, not as an operator)
            tp <x> <y> <z>      move;  break|place <x> <y> <z>  break or place a block
            hurt <amount>       the nearest spore mob hits you;  die  you die from a fall
            kill <entity id>    kill the nearest entity of that type, e.g. kill spore:proto
            sleep | wake        lie down in a bed or get up
            look                the entities within 64 blocks
            type <i> <text>     type into field i of the open screen;  click <i>  press button i
            tick <n>            run n more ticks at once;  stop  save the world and stop""";

    private final MinecraftServer server;
    private final ServerLevel level;
    private ServerPlayer current;
    private Screen shownScreen;

    HostExample(MinecraftServer server) {
        this.server = server;
        this.level = server.m_129783_();
    }

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of("run").toAbsolutePath();
        ModLoader.loadMods(gameDir, Dist.CLIENT);
        MinecraftServer server = new MinecraftServer(gameDir, true);
        server.start();
        HostExample host = new HostExample(server);
        host.buildWorld();
        server.startTicking();
        System.out.println("Steve is at (100, 64, 100), the Proto at (120, 64, 100). Type `help` for the lines.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.equals("stop")) break;
            if (line.isEmpty()) continue;
            String command = line;
            // done lets the console thread block until the server thread has run the line, and the
            // catch makes sure it still completes when a command throws.
            CompletableFuture<Void> done = new CompletableFuture<>();
            server.execute(() -> {
                try {
                    host.run(command);
                } catch (RuntimeException e) {
                    System.out.println("error: " + e);
                }
                done.complete(null);
            });
            done.join();
        }
        server.stop();
    }

    /** The flat overworld with Steve, the Proto (the same UUID at every start) and three linked infected. */
    void buildWorld() {
        current = server.addPlayer("Steve", true);
        current.m_6021_(100, 64, 100);
        Entity proto = spawn("spore:proto", 120, 100);
        proto.setUUID(UUID.nameUUIDFromBytes("example proto".getBytes(StandardCharsets.UTF_8)));
        level.m_7967_(proto);
        for (int i = 0; i < 3; i++) {
            Infected infected = (Infected) spawn("spore:inf_human", 117 + 3 * i, 103);
            infected.setLinked(true);
            level.m_7967_(infected);
        }
    }

    private Entity spawn(String id, double x, double z) {
        Entity e = ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.m_135820_(id)).m_20615_(level);
        e.m_6027_(x, 64, z);
        return e;
    }

    void run(String line) {
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "help" -> System.out.println(HELP);
            case "as" -> {
                ServerPlayer p = server.m_6846_().m_11255_(w[1]);
                current = p != null ? p : server.addPlayer(w[1], false);
            }
            case "tp" -> current.m_6021_(num(w[1]), num(w[2]), num(w[3]));
            case "break" -> level.destroyBlock(pos(w), current);
            case "place" -> level.placeBlock(pos(w), Blocks.COBBLESTONE.defaultBlockState(), current);
            case "hurt" -> {
                Entity mob = nearest(e -> e instanceof Mob && String.valueOf(e.m_20078_()).startsWith("spore:"));
                if (mob == null) System.out.println("no spore mob near you");
                else current.hurt(new DamageSource("mob", mob), (float) num(w[1]));
            }
            case "die" -> current.hurt(new DamageSource("fall", null), Float.MAX_VALUE);
            case "kill" -> {
                Entity e = nearest(other -> w[1].equals(other.m_20078_()));
                if (e instanceof LivingEntity le) le.hurt(new DamageSource("player", current), Float.MAX_VALUE);
                else if (e != null) e.remove();
                else System.out.println("no " + w[1] + " near you");
            }
            case "sleep", "wake" -> current.setSleeping(w[0].equals("sleep"));
            case "look" -> look();
            case "type" -> {
                // A limit of 3 keeps the spaces in the typed text, so type 0 hello world puts
                // hello world in field 0.
                String[] typed = line.split("\\s+", 3);
                if (widget(w[1]) instanceof EditBox box) box.m_94144_(typed.length > 2 ? typed[2] : "");
                else System.out.println("no field " + w[1]);
                // Clearing shownScreen makes the check below print the same screen again, now with
                // its changed contents.
                shownScreen = null;
            }
            case "click" -> {
                if (widget(w[1]) instanceof Button button) button.m_5691_();
                else System.out.println("no button " + w[1]);
                shownScreen = null;
            }
            case "tick" -> server.runTicks(Integer.parseInt(w[1]));
            default -> server.chat(current, line);
        }
        Screen screen = Minecraft.m_91087_().screen();
        if (screen != null && screen != shownScreen) System.out.println(Minecraft.m_91087_().describe());
        shownScreen = screen;
    }

    private void look() {
        for (Entity e : level.m_45933_(current, current.m_20191_().m_82400_(64))) {
            StringBuilder s = new StringBuilder(e.m_20078_() == null ? "player " + e.m_7755_().getString() : e.m_20078_());
            s.append(" #").append(e.m_19879_()).append(" at ").append(e.m_20183_().m_123344_());
            if (e instanceof Mob mob && mob.m_5448_() != null) s.append(" target ").append(mob.m_5448_().m_7755_().getString());
            if (e instanceof Infected inf && !inf.getSearchPos().equals(BlockPos.f_121853_))
                s.append(" searching ").append(inf.getSearchPos().m_123344_());
            String tags = e.getPersistentData().toString();
            if (!tags.equals("{}")) s.append(" tags ").append(tags);
            if (e instanceof ItemEntity item) s.append(" item ").append(item.getItem().m_41786_().getString())
                    .append(' ').append(item.getItem().m_41784_());
            System.out.println(s);
        }
    }

    private Entity nearest(Predicate<Entity> filter) {
        return level.m_6249_(current, current.m_20191_().m_82400_(64), filter).stream()
                .min(Comparator.comparingDouble(e -> e.m_20280_(current))).orElse(null);
    }

    private AbstractWidget widget(String index) {
        Screen screen = Minecraft.m_91087_().screen();
        int i = Integer.parseInt(index);
        return screen != null && i >= 0 && i < screen.widgets().size() ? screen.widgets().get(i) : null;
    }

    private static double num(String s) {
        return Double.parseDouble(s);
    }

    private static BlockPos pos(String[] w) {
        return new BlockPos((int) num(w[1]), (int) num(w[2]), (int) num(w[3]));
    }
}
