// Stand-in for NeoForge's mod loader: finds the mod by its neoforge.mods.toml, builds its mod bus,
// constructs the @Mod class, registers its @EventBusSubscriber classes and posts the loading events.
package net.neoforged.fml;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.locale.Language;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public class ModLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static ModContainer loaded;

    /** Loads the mod once per game, as the game does; later calls give the same container. */
    public static synchronized ModContainer load(Dist dist) throws Exception {
        if (loaded != null) return loaded;
        URL toml = ModLoader.class.getClassLoader().getResource(MODS_TOML);
        if (toml == null) throw new IllegalStateException("No " + MODS_TOML + " on the class path");
        // The mod id comes from the first modId in the file, matched by a pattern rather than
        // parsed as TOML, so only one mod is loaded.
        Matcher modId = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(toml.openStream().readAllBytes()));
        if (!modId.find()) throw new IllegalStateException(MODS_TOML + " names no modId");
        List<Class<?>> classes = scan(toml);

        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(modId.group(1));
        Class<?> modClass = classes.stream()
                .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(container.getModId()))
                .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod class for " + container.getModId()));
        // The @Mod class must have a public constructor taking exactly the bus and the container,
        // while NeoForge also accepts other argument lists.
        modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub != null && sub.modid().equals(container.getModId()) && Arrays.asList(sub.value()).contains(dist)) {
                modBus.register(c);
            }
        }
        Language.getInstance().load(container.getModId());

        // A single RegisterEvent is posted here, while NeoForge posts one per registry.
        modBus.post(new RegisterEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLCommonSetupEvent());
        if (dist == Dist.CLIENT) {
            modBus.post(new RegisterClientExtensionsEvent());
            modBus.post(new RegisterMenuScreensEvent());
            var layers = modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
            modBus.post(new EntityRenderersEvent.AddLayers(layers.createModelSet()));
        }
        loaded = container;
        return container;
    }

    /** Every class under the root (folder or jar) that holds the mods.toml. */
    private static List<Class<?>> scan(URL toml) throws IOException, ClassNotFoundException {
        String url = toml.toString();
        URI rootUri = URI.create(url.substring(0, url.length() - MODS_TOML.length()));
        FileSystem jar = url.startsWith("jar:") ? FileSystems.newFileSystem(rootUri, Map.of()) : null;
        Path root = jar != null ? jar.getPath("/") : Path.of(rootUri);
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                String name = root.relativize(p).toString();
                if (!name.endsWith(".class")) continue;
                name = name.substring(0, name.length() - 6).replace('/', '.').replace('\\', '.');
                classes.add(Class.forName(name, false, ModLoader.class.getClassLoader()));
            }
        }
        if (jar != null) jar.close();
        return classes;
    }
}
