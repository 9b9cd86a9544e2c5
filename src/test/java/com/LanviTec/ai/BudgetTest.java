package com.LanviTec.ai;

import static org.junit.jupiter.api.Assertions.*;

import com.LanviTec.HostFixture;
import com.LanviTec.config.LanviTecConfig;
import net.minecraft.world.damagesource.DamageSource;
import org.junit.jupiter.api.Test;

class BudgetTest {
    // ai_max_calls_per_hour is shared by chat, directive, reveal and death comments; once spent, calls stop.
    @Test
    void hourlyBudgetStopsFurtherCalls() {
        HostFixture fx = new HostFixture();
        LanviTecConfig.SERVER.ai_enabled.set(true);
        LanviTecConfig.SERVER.ai_chat_cooldown_ticks.set(0);
        LanviTecConfig.SERVER.ai_hunt_patrol.set(false);
        LanviTecConfig.SERVER.ai_direct_hunt_enabled.set(false);
        LanviTecConfig.SERVER.ai_max_calls_per_hour.set(3);
        fx.proto(0);
        fx.server.chat(fx.steve, "一");
        fx.server.chat(fx.steve, "二");
        fx.tick(3); // the directive takes the third call, the reveal finds the budget spent
        fx.server.chat(fx.steve, "三");
        fx.steve.hurt(new DamageSource("fall", null), 1000);
        fx.tick(3);
        var chat = HostFixture.shown(fx.steve, "chat");
        assertEquals(2, chat.stream().filter(s -> s.contains("我听见了")).count());
        assertTrue(HostFixture.shown(fx.steve, "actionbar").stream().anyMatch(s -> s.contains("它拿着火把与剑")));
        assertTrue(chat.stream().noneMatch(s -> s.contains("我看见你在") || s.contains("死因")), chat::toString);
    }
}
