// Stand-in for AE2's PartModels registry: the part models AE2 loads with its own.
package appeng.api.parts;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class PartModels {
    private static final Set<ResourceLocation> MODELS = new LinkedHashSet<>();

    public static void registerModels(ResourceLocation... models) {
        Collections.addAll(MODELS, models);
    }

    public static Set<ResourceLocation> getModels() {
        return Collections.unmodifiableSet(MODELS);
    }
}
