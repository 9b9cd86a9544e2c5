/*
 * Drives the /lanvitec config screen and SaveConfigPacket end to end through HostFixture and the
 * client Minecraft instance. An operator's edits go from the screen's widgets through the save
 * button to the server. The server clamps values, keeps the stored API key when the key field is
 * blank, and writes the TOML file. A non-operator is refused both the command and the packet, and
 * a third test checks that favorability reaches the client actionbar at login. Widgets are read by
 * index, so their order on the screen is fixed by these tests.
 */
package com.LanviTec.client;

import static com.LanviTec.HostFixture.shown;
import static org.junit.jupiter.api.Assertions.*;

import com.LanviTec.HostFixture;
import com.LanviTec.ai.HiveFavorability;
import com.LanviTec.config.LanviTecConfig;
import com.LanviTec.network.LanviTecNetworking;
import com.LanviTec.network.SaveConfigPacket;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

class ConfigScreenTest {
    private static final LanviTecConfig.Server C = LanviTecConfig.SERVER;
    private static final Minecraft MC = Minecraft.m_91087_();

    private static EditBox field(List<AbstractWidget> w, int i) {
        // Casts without a check, so an index that does not hold an EditBox throws
        // ClassCastException.
        return (EditBox) w.get(i);
    }

    // An operator opens /lanvitec config, edits and saves; the server clamps, keeps the key and writes the file
    @Test
    void operatorEditsAndSaves() throws Exception {
        HostFixture f = new HostFixture();
        C.ai_api_key.set("sk-real-key");
        Path file = FMLPaths.CONFIGDIR.get().resolve("lanvitec-common.toml");
        f.server.chat(f.steve, "/lanvitec config");
        assertInstanceOf(LanviTecConfigScreen.class, MC.screen());
        List<AbstractWidget> w = MC.screen().widgets();
        assertEquals(C.ai_api_url.get(), field(w, 0).m_94155_());
        // The key field opens empty even though the config holds sk-real-key.
        assertEquals("", field(w, 1).m_94155_());
        assertEquals("deepseek-chat", field(w, 2).m_94155_());
        assertEquals("400", field(w, 3).m_94155_());

        // Index 11 is the AI Enabled toggle, shown off here; index 14 is the button that saves and
        // closes the screen.
        Button enabled = (Button) w.get(11);
        assertEquals("AI Enabled: 关", enabled.getMessage().getString());
        enabled.m_5691_();
        field(w, 2).m_94144_("deepseek-reasoner");
        // 500000 in the chat cooldown field is stored as 120000, which shows the server clamps
        // this value.
        field(w, 3).m_94144_("500000");
        ((Button) w.get(14)).m_5691_();

        assertNull(MC.screen());
        assertEquals("deepseek-reasoner", C.ai_model.get());
        assertTrue(C.ai_enabled.get());
        assertTrue(C.ai_mock_mode.get());
        assertEquals(120000, C.ai_chat_cooldown_ticks.get());
        // The blank key field leaves the stored key unchanged rather than clearing it.
        assertEquals("sk-real-key", C.ai_api_key.get());
        String toml = Files.readString(file);
        assertTrue(toml.contains("\"deepseek-reasoner\"") && toml.contains("120000") && toml.contains("sk-real-key"), toml);
        // The last chat line names the absolute, normalised path of the written file.
        assertEquals("[LanviTec] 配置已保存到 " + file.toAbsolutePath().normalize(), shown(f.steve, "chat").get(shown(f.steve, "chat").size() - 1));
    }

    // A non-operator can neither open the screen nor save; the refusal is red and nothing changes
    @Test
    void nonOperatorIsRefused() {
        HostFixture f = new HostFixture();
        ServerPlayer alex = f.server.addPlayer("Alex", false);
        MC.login(alex); // the client's player, and so the packet's sender, is now Alex
        MC.m_91152_(null);
        // runCommand returns 0 for the refused command, and no screen opens.
        assertEquals(0, f.server.runCommand(alex, "lanvitec config"));
        assertNull(MC.screen());
        String model = C.ai_model.get();
        // Sent directly, without the screen, to check that the server checks permission on the
        // packet itself.
        LanviTecNetworking.CHANNEL.sendToServer(new SaveConfigPacket("http://evil/", "sk-evil", "evil", true, false,
                1, 1, 1000, 1, 1, false, 1, 1, 1));
        assertEquals("你没有权限修改 Spore AI 配置。", shown(alex, "chat").get(shown(alex, "chat").size() - 1));
        assertEquals(model, C.ai_model.get());
        assertNotEquals("sk-evil", C.ai_api_key.get());
        assertNotEquals("http://evil/", C.ai_api_url.get());
    }

    // The player's favorability reaches their actionbar right after login
    @Test
    void favorabilityShownAfterLogin() {
        HostFixture f = new HostFixture();
        ServerPlayer alex = f.server.addPlayer("Alex", false);
        HiveFavorability.set(alex, 42);
        MC.login(alex);
        // Exactly one actionbar line, carrying the value 42, is shown for f_91074_ after login.
        assertEquals(List.of("巢穴好感度: 42"), shown(MC.f_91074_, "actionbar"));
    }
}
