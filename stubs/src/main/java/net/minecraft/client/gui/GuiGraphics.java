// Stand-in for Minecraft's GuiGraphics: records drawn text (items as <path>) instead of drawing; fills are not kept.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import static java.util.stream.Collectors.*;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public record Text(int x, int y, String text) {}

    private final List<Text> texts = new ArrayList<>();
    private int[] scissor;

    public void fill(int x1, int y1, int x2, int y2, int color) {}
    public void drawString(Font font, String text, int x, int y, int color) { record(text, x, y); }
    public void drawString(Font font, String text, int x, int y, int color, boolean shadow) { record(text, x, y); }
    public void drawString(Font font, Component text, int x, int y, int color) { record(text.getString(), x, y); }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) record("<" + BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath() + ">", x, y);
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (!stack.isEmpty() && stack.getCount() != 1) record(String.valueOf(stack.getCount()), x, y);
    }

    /**
     * Only the vertical range is kept and a second call replaces the first, whereas Minecraft's
     * GuiGraphics stacks scissor areas and disableScissor restores the outer one.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) { scissor = new int[] {y1, y2}; }
    public void disableScissor() { scissor = null; }

    private void record(String text, int x, int y) {
        if (scissor == null || y >= scissor[0] && y < scissor[1]) texts.add(new Text(x, y, text));
    }

    public List<Text> texts() {
        return texts;
    }

    // Texts grouped by y, top to bottom; each line ordered by x, joined by two spaces.
    public List<String> textLines() {
        return new ArrayList<>(texts.stream().sorted(Comparator.comparingInt(Text::x))
                .collect(groupingBy(Text::y, TreeMap::new, mapping(Text::text, joining("  ")))).values());
    }
}
