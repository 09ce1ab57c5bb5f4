/*
 * Runs each test method in its own class loader and provides helpers that start the game and act
 * on it. interceptTestMethod cancels JUnit's own call and passes the class and method names to
 * run. run loads that class again, child-first, from the code locations of Host and Sandbox, so
 * static state of classes under those locations starts fresh for every test. start writes the
 * config file before Host.start and logs in a level-4 player; shadowSun, wear and chat all work on
 * the Host it returns.
 */
package peltefen.shadow_fog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;

import standin.Host;

/**
 * Runs each test method in a new class loader over the mod and the stand-in, so that every test is a
 * new game process; and starts that game.
 */
public class Sandbox implements InvocationInterceptor {

    /**
     * Setting shadowDayRate to 0 keeps the daily roll from starting the shadow sun. Because this
     * text opens the [shadow_sun_event] table, keys appended after it land in that table.
     */
    public static final String NO_ROLL = "[shadow_sun_event]\nshadowDayRate = 0.0\n";

    @Override
    public void interceptTestMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> context,
                                    ExtensionContext extension) throws Throwable {
        // Skipping JUnit's invocation means the method body runs only inside run's new loader.
        invocation.skip();
        run(context.getExecutable().getDeclaringClass().getName(), context.getExecutable().getName());
    }

    /** Calls className.method(args) in a new class loader. */
    public static void run(String className, String method, Object... args) throws Throwable {
        URL[] dirs = {Host.class.getProtectionDomain().getCodeSource().getLocation(),
                Sandbox.class.getProtectionDomain().getCodeSource().getLocation()};
        // Child-first loading: a class found under the two locations is defined again by this
        // loader even if the system loader already has it, and anything else, such as JDK and
        // library classes, comes from the parent. The findLoadedClass check keeps each name
        // defined once per loader.
        try (URLClassLoader loader = new URLClassLoader(dirs, ClassLoader.getSystemClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded != null) return loaded;
                    try {
                        return findClass(name);
                    } catch (ClassNotFoundException e) {
                        return super.loadClass(name, resolve);
                    }
                }
            }
        }) {
            Class<?> cls = loader.loadClass(className);
            // The method is found by name alone, taking the first declared match, so names passed
            // here must not be overloaded.
            Method m = Arrays.stream(cls.getDeclaredMethods()).filter(x -> x.getName().equals(method)).findFirst().orElseThrow();
            m.setAccessible(true);
            // A no-argument constructor is needed even for a static method, which is then invoked
            // with a null receiver.
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            m.invoke(Modifier.isStatic(m.getModifiers()) ? null : constructor.newInstance(), args);
        } catch (InvocationTargetException e) {
            // Unwrapping the exception lets JUnit report the test's own assertion error.
            throw e.getCause();
        }
    }

    /** Starts the game in a new folder with this config file and logs in an operator player. */
    public static Host start(String config, String... mods) throws Exception {
        return start(Files.createTempDirectory("shadow_fog"), config, mods);
    }

    public static Host start(Path dir, String config, String... mods) throws Exception {
        // config/armors_api exists up front so tests can write set files there after start.
        Files.createDirectories(dir.resolve("config/armors_api"));
        Files.writeString(dir.resolve("config/shadow_fog-common.toml"), config);
        Host host = Host.start(dir, List.of(mods));
        // Level 4 lets the player use the operator commands; CommandsTest lowers it to check the
        // refusal.
        host.login("Player", 4);
        return host;
    }

    /** Enabled, with the shadow sun started at day time 1000. */
    public static Host shadowSun(String config, String... mods) throws Exception {
        Host host = start(config, mods);
        host.command("/shadow_fog enable true");
        // Day time 1000 lies where the manual start takes effect at once.
        host.command("/time set 1000");
        host.command("/shadow_fog shadow_sun start");
        return host;
    }

    public static void wear(Host host, EquipmentSlot slot, String id) {
        ResourceLocation key = ResourceLocation.parse(id);
        // An unknown id is first registered as a plain Item, so any id can be worn; the new stack
        // replaces whatever was in the slot.
        if (ForgeRegistries.ITEMS.getValue(key) == null) ForgeRegistries.ITEMS.register(key, new Item());
        host.player.equipment.put(slot, new ItemStack(ForgeRegistries.ITEMS.getValue(key)));
    }

    /** The last chat lines, oldest first. */
    public static List<String> chat(Host host, int lines) {
        // Returns a view of the last lines of the chat list; asking for more lines than exist
        // throws.
        return host.mc.chat.subList(host.mc.chat.size() - lines, host.mc.chat.size());
    }
}
