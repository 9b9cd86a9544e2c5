// Stand-in for Minecraft's Component (stubs/): plain text only, as LanviTec uses it.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

public interface Component {
    String getString();

    /** literal */
    static MutableComponent m_237113_(String text) { return new MutableComponent(text); }

    class Serializer {
        private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

        /** toJson: {"text":"…"} */
        public static String m_130703_(Component c) {
            JsonObject o = new JsonObject();
            o.addProperty("text", c.getString());
            return GSON.toJson(o);
        }
    }
}
