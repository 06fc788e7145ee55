// Stand-in for AE2's style loader (JSON style documents on the class path), for the stand-in host (stubs/).
package appeng.client.gui.style;

import com.google.gson.Gson;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public final class StyleManager {
    public static ScreenStyle loadStyleDoc(String path) {
        try (InputStream in = StyleManager.class.getResourceAsStream(path)) {
            if (in == null) throw new IllegalArgumentException("Missing style document " + path);
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), ScreenStyle.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
