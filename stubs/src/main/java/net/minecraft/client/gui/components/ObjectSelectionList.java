// Stand-in for Minecraft's ObjectSelectionList: fixed-height rows shown from the top (no scrolling).
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractWidget {
    private final int itemHeight;
    private final List<E> entries = new ArrayList<>();

    /**
     * The Minecraft argument is ignored here; the game's list keeps it in a field.
     */
    public ObjectSelectionList(Minecraft mc, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.literal(""));
        this.itemHeight = itemHeight;
    }

    protected void replaceEntries(Collection<E> newEntries) {
        entries.clear();
        entries.addAll(newEntries);
    }

    protected int getScrollbarPosition() { return getX() + width - 6; }

    // Rows that fit wholly inside the list's height.
    private int rowsShown() { return Math.min(entries.size(), height / itemHeight); }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int hoveredRow = isMouseOver(mouseX, mouseY) ? (mouseY - getY()) / itemHeight : -1;
        for (int i = 0; i < rowsShown(); i++) {
            entries.get(i).render(g, i, getY() + i * itemHeight, getX(), width, itemHeight,
                    mouseX, mouseY, i == hoveredRow, partialTick);
        }
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        if (!active || !visible || !isMouseOver(mx, my)) return false;
        int row = (int) (my - getY()) / itemHeight;
        // Unlike the game's list, the entry that takes the click is not made the focused child
        // here.
        return row < rowsShown() && entries.get(row).mouseClicked(mx, my, button);
    }

    public abstract static class Entry<E extends Entry<E>> {
        public abstract Component getNarration();

        public abstract void render(GuiGraphics g, int index, int top, int left, int width, int height,
                                    int mouseX, int mouseY, boolean hovered, float partialTick);

        public boolean mouseClicked(double mx, double my, int button) { return false; }
    }
}
