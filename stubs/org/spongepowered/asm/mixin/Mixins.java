// Stand-in (stubs/) for the Mixin runtime: reads the *.mixins.json configs on the class path and calls
// each @Inject handler at HEAD or RETURN of the stand-in method it targets; a target method that does
// not exist fails the start, as Mixin does.
package org.spongepowered.asm.mixin;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import standin.Host;

public class Mixins {
    private record Handler(Object mixin, Method method, boolean cancellable) {}

    private static final Map<String, List<Handler>> HANDLERS = new HashMap<>();

    public static void load(ClassLoader loader, boolean client) throws ReflectiveOperationException {
        for (String json : Host.resources("*.mixins.json").values()) {
            JsonObject config = JsonParser.parseString(json).getAsJsonObject();
            List<JsonElement> names = new ArrayList<>();
            for (String side : client ? List.of("mixins", "client") : List.of("mixins", "server")) {
                if (config.has(side)) config.getAsJsonArray(side).forEach(names::add);
            }
            for (JsonElement name : names) {
                Class<?> mixin = Class.forName(config.get("package").getAsString() + "." + name.getAsString(), true, loader);
                // Only the first target class is used; Mixin applies the mixin to each listed
                // class.
                Class<?> target = mixin.getAnnotation(Mixin.class).value()[0];
                Constructor<?> constructor = mixin.getDeclaredConstructor();
                constructor.setAccessible(true);
                // Handlers run on this one instance, so their this is the mixin object; Mixin
                // merges them into the target, where this is the target.
                Object instance = constructor.newInstance();
                for (Method m : mixin.getDeclaredMethods()) {
                    Inject inject = m.getAnnotation(Inject.class);
                    if (inject == null) continue;
                    m.setAccessible(true);
                    for (String method : inject.method()) {
                        if (Arrays.stream(target.getDeclaredMethods()).noneMatch(t -> t.getName().equals(method))) {
                            throw new IllegalStateException("@Inject target " + method + " not found in " + target.getName());
                        }
                        HANDLERS.computeIfAbsent(target.getName() + "." + method + "@" + inject.at()[0].value(),
                                k -> new ArrayList<>()).add(new Handler(instance, m, inject.cancellable()));
                    }
                }
            }
        }
    }

    private static void call(Object target, String method, String at, CallbackInfo ci, Object... args) {
        for (Handler h : HANDLERS.getOrDefault(target.getClass().getName() + "." + method + "@" + at, List.of())) {
            Object[] params = Arrays.copyOf(args, args.length + 1);
            params[args.length] = ci;
            try {
                h.method().invoke(h.mixin(), params);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (ci.isCancelled()) return;
        }
    }

    /** Runs the HEAD injectors; true when one cancelled the call. */
    public static boolean head(Object target, String method, Object... args) {
        // Always cancellable, so any handler may cancel; Mixin throws when cancellable is not set.
        CallbackInfo ci = new CallbackInfo(true);
        call(target, method, "HEAD", ci, args);
        return ci.isCancelled();
    }

    /** Runs the RETURN injectors on the value about to be returned; gives the value to return. */
    public static <R> R ret(Object target, String method, R value, Object... args) {
        CallbackInfoReturnable<R> ci = new CallbackInfoReturnable<>(true, value);
        call(target, method, "RETURN", ci, args);
        return ci.getReturnValue();
    }
}
