/*
 * Loads the mod through HostFixture, parses the config file it wrote and checks four defaults in
 * the "DeepSeek AI Integration" section. It then spawns a Proto and checks that chat goes
 * unanswered while AI is off and is answered with the mock line once ai_enabled is set.
 */
package com.LanviTec;

import static org.junit.jupiter.api.Assertions.*;

import com.LanviTec.config.LanviTecConfig;
import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.util.List;

import org.junit.jupiter.api.Test;

class BuildTest {
    /**
     * The mock reply for a Proto of case 0, which proto(0) picks.
     */
    private static final String HIVE_LINE = "[雏型蜂巢思维] 我听见了。你最好记住你说过的每一个字。";

    // Loaded as Forge loads it, the mod writes its config with defaults; with AI on, chat near a Proto is answered
    @Test
    void loadsWritesConfigAndAnswersChat() {
        HostFixture f = new HostFixture();
        CommentedConfig toml = TomlFormat.instance().createParser().parse(
                HostFixture.GAME_DIR.resolve("config/lanvitec-common.toml"), FileNotFoundAction.THROW_ERROR);
        String section = "DeepSeek AI Integration";
        assertEquals(false, toml.get(List.of(section, "AI Enabled")));
        assertEquals(true, toml.get(List.of(section, "AI Mock Mode")));
        assertEquals("deepseek-chat", toml.get(List.of(section, "AI Model")));
        // Read as a Number because the parser may return either an Integer or a Long.
        assertEquals(400, toml.<Number>get(List.of(section, "AI Chat Cooldown (ticks)")).intValue());

        f.proto(0);
        f.server.chat(f.steve, "你好，巢穴");
        f.tick(5);
        assertFalse(HostFixture.shown(f.steve, "chat").contains(HIVE_LINE), "AI is off by default");

        LanviTecConfig.SERVER.ai_enabled.set(true);
        f.server.chat(f.steve, "你好，巢穴");
        f.tick(5);
        // The message lists everything Steve was shown, and it is built only when the check fails.
        assertTrue(HostFixture.shown(f.steve, "chat").contains(HIVE_LINE), () -> String.join("\n", f.steve.shown));
    }
}
