// Stand-in for FML's mod loading (the start: `java -javaagent:<stubs jar> ... standin.Loader`), for the stand-in host (stubs/).
package standin;

import appeng.api.crafting.IPatternDetailsDecoder;
import appeng.api.crafting.PatternDetailsHelper;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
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

    /** Loads every mod on the class path once per JVM (registries are static); later calls return the same result. */
    public static synchronized Loaded load() throws Exception {
        if (loaded != null) return loaded;
        // The event bus logs through log4j-api, which has no backend in this host but its own simple one.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        Bootstrap.bootStrap();
        List<ModContainer> mods = new ArrayList<>();
        List<IEventBus> buses = new ArrayList<>();
        for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
            Map<String, String> modClasses = new HashMap<>();
            Map<String, List<String>> subscribers = new HashMap<>();
            scan(url.toURI(), modClasses, subscribers);
            for (Config mod : MixinAgent.list(MixinAgent.modsToml(url), "mods")) {
                ModContainer container = new ModContainer(mod.get("modId"));
                IEventBus bus = BusBuilder.builder().build();
                String modClass = modClasses.get(container.getModId());
                // Only a constructor taking (IEventBus, ModContainer) is looked up; FML also
                // accepts other parameter sets, such as one with Dist or none at all.
                if (modClass != null) Class.forName(modClass).getConstructor(IEventBus.class, ModContainer.class).newInstance(bus, container);
                for (String subscriber : subscribers.getOrDefault(container.getModId(), List.of())) bus.register(Class.forName(subscriber));
                mods.add(container);
                buses.add(bus);
            }
        }
        // Every config, SERVER ones included, is read at load from ./config; FML loads SERVER
        // configs only when a server starts.
        loadConfigs(mods, Path.of(""));
        BuiltInRegistries.REGISTRIES.forEach((key, registry) -> post(buses, new RegisterEvent(key, registry)));
        post(buses, new FMLCommonSetupEvent()).runQueuedWork();
        post(buses, new RegisterCapabilitiesEvent());
        Loaded result = new Loaded(List.copyOf(mods), new BlockColors(), new ItemColors());
        // These colour and screen events fire in every run; FML posts them only on the client
        // side.
        post(buses, new RegisterColorHandlersEvent.Block(result.blockColors()));
        post(buses, new RegisterColorHandlersEvent.Item(result.itemColors()));
        post(buses, new RegisterMenuScreensEvent());
        return loaded = result;
    }

    /** Re-reads every config, all of them SERVER configs here, from gameDir/config/<file> (done when a server starts); a missing file gives the defaults. */
    public static void loadServerConfigs(Path gameDir) throws Exception {
        loadConfigs(load().mods(), gameDir);
    }

    private static void loadConfigs(List<ModContainer> mods, Path gameDir) {
        for (ModContainer mod : mods) for (ModConfig config : mod.getConfigs())
            config.spec().load(new TomlParser().parse(gameDir.resolve("config").resolve(config.fileName()), FileNotFoundAction.READ_NOTHING));
    }

    private static <E extends Event> E post(List<IEventBus> buses, E event) {
        for (IEventBus bus : buses) bus.post(event);
        return event;
    }

    /** Reads the class files of the root (directory or jar) holding this mods.toml; never loads them, as mixin classes must not load. */
    private static void scan(URI modsToml, Map<String, String> modClasses, Map<String, List<String>> subscribers) throws Exception {
        if (modsToml.getScheme().equals("jar")) FileSystems.newFileSystem(modsToml, Map.of());
        for (Path file : (Iterable<Path>) Files.walk(Path.of(modsToml).getParent().getParent()).filter(f -> f.toString().endsWith(".class"))::iterator) {
            ClassNode node = new ClassNode();
            try (InputStream in = Files.newInputStream(file)) { new ClassReader(in).accept(node, ClassReader.SKIP_CODE); }
            for (AnnotationNode annotation : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                Map<String, Object> values = new HashMap<>();
                for (int i = 0; annotation.values != null && i < annotation.values.size(); i += 2) values.put((String) annotation.values.get(i), annotation.values.get(i + 1));
                String name = node.name.replace('/', '.');
                if (annotation.desc.equals("Lnet/neoforged/fml/common/Mod;")) modClasses.put((String) values.get("value"), name);
                // Only MOD-bus subscribers join; FML also registers GAME-bus ones on NeoForge's
                // game event bus.
                if (annotation.desc.equals("Lnet/neoforged/fml/common/EventBusSubscriber;") && ((String[]) values.get("bus"))[1].equals("MOD"))
                    subscribers.computeIfAbsent((String) values.get("modid"), k -> new ArrayList<>()).add(name);
            }
        }
    }

    /** Loads the mods, prints what was loaded, and exits. */
    public static void main(String[] args) throws Exception {
        for (ModContainer mod : load().mods()) {
            System.out.println("mod " + mod.getModId());
            BuiltInRegistries.REGISTRIES.forEach((key, registry) -> {
                for (ResourceLocation id : registry.keySet()) if (id.getNamespace().equals(mod.getModId())) {
                    Object entry = registry.get(id);
                    System.out.println("  " + key.location().getPath() + " " + id
                        + (entry instanceof CreativeModeTab tab ? " " + tab.getDisplayItems().stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem())).toList() : "")
                        + (entry instanceof MenuType<?> menu && MenuScreens.has(menu) ? " (screen bound)" : ""));
                }
            });
            for (ModConfig config : mod.getConfigs()) {
                System.out.println("  config " + config.fileName() + " (" + config.type() + ")");
                config.spec().values().forEach(value -> System.out.println("    " + value.getPath() + " = " + value.get()));
            }
        }
        for (BlockCapability<?, ?> capability : BlockCapability.getAll())
            for (var type : capability.types()) System.out.println("capability " + capability.name() + " <- " + BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type));
        for (IPatternDetailsDecoder decoder : PatternDetailsHelper.getDecoders()) System.out.println("pattern decoder " + decoder.getClass().getName());
        System.exit(0);
    }
}
