// Stand-in for AE2's PartItem: the item whose factory makes its part.
package appeng.items.parts;

import appeng.api.parts.IPart;
import appeng.api.parts.IPartItem;

import java.util.function.Function;

import net.minecraft.world.item.Item;

public class PartItem<T extends IPart> extends Item implements IPartItem<T> {
    private final Function<IPartItem<T>, T> factory;

    public PartItem(Item.Properties properties, Class<T> partClass, Function<IPartItem<T>, T> factory) {
        // partClass is ignored here; AE2's PartItem keeps it.
        super(properties);
        this.factory = factory;
    }

    @Override
    public T createPart() {
        return factory.apply(this);
    }
}
