/*
 * The start: builds MainActivity under Robolectric, then plays Dart. Each line of the file named by
 * -Dcalls is `channel method [json]`; JSON objects become Maps, arrays Lists, a string "b64:..." a
 * byte[]. Each answer is printed, and the engine prints what the app sends to Dart. A started
 * DugaVpnService runs its commands here; Start plays the user who once granted VPN consent.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVpnService;

import unnamed.Answer;
import world.duga.client.MainActivity;
import world.duga.client.vpn.DugaVpnService;
import world.duga.client.vpn.TunShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TunShadow.class)
public final class Start {
    private ServiceController<DugaVpnService> service;
    private int commands;

    @Test
    public void start() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            String[] parts = line.trim().split(" ", 3);
            if (parts.length < 2 || parts[0].startsWith("#")) {
                continue;
            }
            Answer answer = Answer.call(parts[0], parts[1], parts.length > 2 ? value(new JSONTokener(parts[2]).nextValue()) : null);
            System.out.println(parts[0] + " " + parts[1] + " -> "
                    + (answer.code != null ? answer.toString() : show(answer.value)));
            runServices();
        }
    }

    /** Runs the commands that the app sent to DugaVpnService, as Android would. */
    private void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            System.out.println("service: " + intent.getAction());
            service = service == null ? Robolectric.buildService(DugaVpnService.class, intent).create()
                    : service.withIntent(intent);
            service.startCommand(0, ++commands);
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                service = null;
            }
            System.out.println("service running: " + DugaVpnService.isRunning);
        }
    }

    private static Object value(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, value(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(value(((JSONArray) json).get(i)));
            }
            return list;
        }
        if (json instanceof String && ((String) json).startsWith("b64:")) {
            return Base64.getDecoder().decode(((String) json).substring(4));
        }
        return json == JSONObject.NULL ? null : json;
    }

    /** The answer as text, byte arrays as "b64:...". */
    private static String show(Object value) {
        if (value instanceof byte[]) {
            return "b64:" + Base64.getEncoder().encodeToString((byte[]) value);
        }
        if (value instanceof Map) {
            Map<Object, String> map = new LinkedHashMap<>();
            ((Map<?, ?>) value).forEach((key, entry) -> map.put(key, show(entry)));
            return map.toString();
        }
        return value instanceof List ? ((List<?>) value).stream().map(Start::show).toList().toString() : String.valueOf(value);
    }
}
