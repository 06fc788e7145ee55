// Stand-in for FML's mod loading (the start: `java -javaagent:<stubs jar> ... standin.Loader`), for the stand-in host (stubs/).
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

public final class Loader {
    /** What loading produced: the mods (with their configs) and the client's colour tables. */
    public record Loaded(List<ModContainer> mods, BlockColors blockColors, ItemColors itemColors) { }

    private static Loaded loaded;

    private Loader() { }

    /** Loads every mod on the class path once per JVM (registries are static); later calls return the same result. */
    public static synchronized Loaded load() throws Exception {
        if (loaded != null) return loaded;
        List<ModContainer> mods = new ArrayList<>();
        List<IEventBus> buses = new ArrayList<>();
        for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
            Map<String, String> modClasses = new HashMap<>();
            Map<String, List<String>> subscribers = new HashMap<>();
            scan(url, modClasses, subscribers);
            for (Config mod : MixinAgent.list(MixinAgent.modsToml(url), "mods")) {
                String id = mod.get("modId");
                ModContainer container = new ModContainer(id);
                IEventBus bus = BusBuilder.builder().build();
                if (modClasses.containsKey(id))
                    Class.forName(modClasses.get(id)).getConstructor(IEventBus.class, ModContainer.class).newInstance(bus, container);
                for (String subscriber : subscribers.getOrDefault(id, List.of())) bus.register(Class.forName(subscriber));
                mods.add(container);
                buses.add(bus);
            }
        }
        loadConfigs(mods, Path.of(""), null);
        BuiltInRegistries.REGISTRIES.forEach((key, registry) -> post(buses, new RegisterEvent(key, registry)));
        post(buses, new FMLCommonSetupEvent()).runQueuedWork();
        post(buses, new RegisterCapabilitiesEvent());
        BlockColors blockColors = new BlockColors();
        ItemColors itemColors = new ItemColors();
        post(buses, new RegisterColorHandlersEvent.Block(blockColors));
        post(buses, new RegisterColorHandlersEvent.Item(itemColors));
        post(buses, new RegisterMenuScreensEvent());
        return loaded = new Loaded(List.copyOf(mods), blockColors, itemColors);
    }

    /** Re-reads every SERVER config from gameDir/config/<file> (done when a server starts). */
    public static void loadServerConfigs(Path gameDir) throws Exception {
        loadConfigs(load().mods(), gameDir, ModConfig.Type.SERVER);
    }

    private static void loadConfigs(List<ModContainer> mods, Path gameDir, ModConfig.Type only) {
        for (ModContainer mod : mods) for (ModConfig config : mod.getConfigs()) {
            if (only != null && config.type() != only) continue;
            Path file = gameDir.resolve("config").resolve(config.fileName());
            config.spec().load(new TomlParser().parse(file, FileNotFoundAction.READ_NOTHING));
        }
    }

    private static <E extends Event> E post(List<IEventBus> buses, E event) {
        for (IEventBus bus : buses) bus.post(event);
        return event;
    }

    /** Reads the class files of the root holding this mods.toml (never loads them: mixin classes must not load). */
    private static void scan(URL modsToml, Map<String, String> modClasses, Map<String, List<String>> subscribers) throws Exception {
        if (modsToml.getProtocol().equals("jar")) {
            try (JarFile jar = new JarFile(Path.of(((JarURLConnection) modsToml.openConnection()).getJarFileURL().toURI()).toFile())) {
                for (var entry : Collections.list(jar.entries()))
                    if (entry.getName().endsWith(".class")) try (InputStream in = jar.getInputStream(entry)) { read(in, modClasses, subscribers); }
            }
        } else try (Stream<Path> files = Files.walk(Path.of(modsToml.toURI()).getParent().getParent())) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator)
                try (InputStream in = Files.newInputStream(file)) { read(in, modClasses, subscribers); }
        }
    }

    private static void read(InputStream in, Map<String, String> modClasses, Map<String, List<String>> subscribers) throws Exception {
        ClassNode node = new ClassNode();
        new ClassReader(in).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        if (node.visibleAnnotations == null) return;
        String name = node.name.replace('/', '.');
        for (AnnotationNode annotation : node.visibleAnnotations) {
            Map<String, Object> values = new HashMap<>();
            for (int i = 0; annotation.values != null && i < annotation.values.size(); i += 2) values.put((String) annotation.values.get(i), annotation.values.get(i + 1));
            if (annotation.desc.equals("Lnet/neoforged/fml/common/Mod;")) modClasses.put((String) values.get("value"), name);
            if (annotation.desc.equals("Lnet/neoforged/fml/common/EventBusSubscriber;") && ((String[]) values.get("bus"))[1].equals("MOD"))
                subscribers.computeIfAbsent((String) values.get("modid"), k -> new ArrayList<>()).add(name);
        }
    }

    /** Loads the mods, prints what was loaded, and exits. */
    public static void main(String[] args) throws Exception {
        Loaded result = load();
        for (ModContainer mod : result.mods()) {
            System.out.println("mod " + mod.getModId());
            for (var entry : BuiltInRegistries.REGISTRIES.entrySet()) {
                Registry<?> registry = entry.getValue();
                for (ResourceLocation id : registry.keySet()) {
                    if (!id.getNamespace().equals(mod.getModId())) continue;
                    String line = "  " + entry.getKey().location().getPath() + " " + id;
                    if (registry.get(id) instanceof CreativeModeTab tab)
                        line += " " + tab.getDisplayItems().stream().map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem())).toList();
                    if (registry.get(id) instanceof MenuType<?> menu && MenuScreens.has(menu)) line += " (screen bound)";
                    System.out.println(line);
                }
            }
            for (ModConfig config : mod.getConfigs()) {
                System.out.println("  config " + config.fileName() + " (" + config.type() + ")");
                config.spec().values().forEach(value -> System.out.println("    " + value.getPath() + " = " + value.get()));
            }
        }
        for (BlockCapability<?, ?> capability : BlockCapability.getAll())
            for (var type : capability.types()) System.out.println("capability " + capability.name() + " <- " + BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type));
        // TODO: print the pattern decoders registered, once appeng.api.crafting.PatternDetailsHelper exists.
        System.exit(0);
    }
}
