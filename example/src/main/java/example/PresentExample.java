package example;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.renlebex.ae2pr.AE2PresentRequester;
import org.renlebex.ae2pr.init.ModItems;

/** The start: loads the mod into the host stand-in and shows its jobs, one section each. */
public class PresentExample {

    public static void main(String[] args) throws Exception {
        ExampleWorld world = new ExampleWorld(2);

        section("Mod loading");
        System.out.println("Items: " + ids(BuiltInRegistries.ITEM.keySet()));
        System.out.println("Menu types: " + ids(BuiltInRegistries.MENU.keySet()));
        for (ResourceLocation id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) {
            CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id);
            System.out.println("Creative tab " + id + " \"" + tab.getDisplayName().getString() + "\": "
                    + tab.getDisplayItems().stream().map(s -> s.getHoverName().getString()).collect(Collectors.joining(", ")));
        }
        for (PayloadRegistrar.Direction direction : PayloadRegistrar.Direction.values()) {
            List<ResourceLocation> types = PayloadRegistrar.registered().entrySet().stream()
                    .filter(e -> e.getValue().direction() == direction).map(e -> e.getKey()).toList();
            System.out.println("Payloads " + direction + " (" + types.size() + "): " + ids(types));
        }
        System.out.println("Part models registered with AE2: " + appeng.api.parts.PartModels.getModels());

        section("Present item rendering");
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        ItemStack present = new ItemStack(ModItems.PRESENT.get());
        IClientItemExtensions.of(ModItems.PRESENT.get()).getCustomRenderer()
                .renderByItem(present, ItemDisplayContext.GUI, new PoseStack(), buffers, 0xF000F0, 0);
        buffers.vertexCounts().forEach((texture, count) -> System.out.println("Drew " + count + " vertices with " + texture));
    }

    private static String ids(Iterable<ResourceLocation> ids) {
        StringBuilder out = new StringBuilder();
        for (ResourceLocation id : ids) {
            if (!id.getNamespace().equals(AE2PresentRequester.MODID)) continue;
            out.append(out.length() == 0 ? "" : ", ").append(id);
        }
        return out.toString();
    }

    static void section(String title) {
        System.out.println();
        System.out.println("== " + title + " ==");
    }
}
