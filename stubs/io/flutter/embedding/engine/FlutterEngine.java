/*
 * A stand-in for the Flutter engine, a host that can't run here: it holds the app's method channel
 * handlers, lets Start and the tests call them as Dart would, and keeps and prints what the app
 * sends to Dart. No Dart runs, so a message that waits for a reply gets none (null).
 */
package io.flutter.embedding.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.MethodCall;
import unnamed.MethodCallHandler;
import unnamed.Reply;
import unnamed.Result;

public final class FlutterEngine {
    private final Map<String, MethodCallHandler> handlers = new HashMap<>();
    public final List<Object[]> sent = new ArrayList<>();

    public void setMethodCallHandler(String channel, MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /** Dart calls method call.method on channel. */
    public void call(String channel, MethodCall call, Result result) {
        MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }

    /** The app calls method on Dart's side of channel. */
    public synchronized void invokeMethod(String channel, String method, Object arguments) {
        sent.add(new Object[] {channel, method, arguments});
        System.out.println("to Dart: " + channel + " " + method + " " + arguments);
    }

    /** The app sends a message that waits for Dart's reply. */
    public void send(String channel, Object message, Reply reply) {
        invokeMethod(channel, "send", message);
        reply.reply(null);
    }
}
