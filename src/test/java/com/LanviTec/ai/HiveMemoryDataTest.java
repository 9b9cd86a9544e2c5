package com.LanviTec.ai;

import static org.junit.jupiter.api.Assertions.*;

import com.LanviTec.HostFixture;
import com.LanviTec.config.LanviTecConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;


import org.junit.jupiter.api.Test;

class HiveMemoryDataTest {
    private static final UUID HIVE = UUID.fromString("00000000-0000-0000-0000-00000000a1ce");

    /** A server on the world folder with the same Proto (its mock reply is case 0) at (120, 64, 100). */
    private static HostFixture server(Path dir) {
        HostFixture f = new HostFixture(dir);
        f.proto(0).setUUID(HIVE);
        return f;
    }

    // What the hive heard and the player's favorability are back after a restart
    @Test
    void memoriesAndFavorabilitySurviveRestart() throws Exception {
        Path dir = Files.createTempDirectory("lanvitec-world");
        HostFixture a = server(dir);
        LanviTecConfig.SERVER.ai_enabled.set(true);
        a.server.chat(a.steve, "我住在山洞里");
        a.tick(2);
        List<String> heard = List.of("玩家 Steve 说: \"我住在山洞里\"", "玩家在聊天中挑衅巢穴");
        assertEquals(heard, HiveMemory.recent(HIVE, 10));
        assertEquals(57, HiveFavorability.get(a.steve));
        a.server.stop();
        assertEquals(List.of(), HiveMemory.recent(HIVE, 10));
        LanviTecConfig.SERVER.ai_enabled.set(false);

        HostFixture b = server(dir);
        assertEquals(heard, HiveMemory.recent(HIVE, 10));
        assertEquals(57, HiveFavorability.get(b.steve));
        b.server.stop();
    }

    // A line remembered without a level (data not marked dirty) just before the stop is saved too
    @Test
    void changeJustBeforeStopSurvives() throws Exception {
        Path dir = Files.createTempDirectory("lanvitec-world");
        HostFixture a = server(dir);
        HiveMemory.remember(HIVE, "最后一句");
        a.server.stop();
        HostFixture b = server(dir);
        assertEquals(List.of("最后一句"), HiveMemory.recent(HIVE, 10));
        assertEquals(60, HiveFavorability.get(b.steve));
        b.server.stop();
    }
}
