/*
 * Client-side screen for a terminal menu, with two views: a scrollable list of gift packages with
 * a row for creating one, and an editor that fills a package from network templates and sets
 * thread options. The package list, template list with stock, and shortage report arrive from
 * outside through receivePackages, receiveTemplates and showShortage. User actions go out as
 * PacketHandler calls keyed by menu.pos and menu.side. Every change of state, overlay or panel
 * flag is followed by init(), which clears all widgets and rebuilds them from the screen's fields.
 * renderBg draws the list, and render draws the overlay panels over the widgets.
 */
package org.renlebex.ae2pr.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.renlebex.ae2pr.logger.PRLogger;
import org.renlebex.ae2pr.networking.PacketHandler;
import org.renlebex.ae2pr.present.PresentPackage;
import org.jetbrains.annotations.NotNull;

public class PresentTerminalScreen extends AbstractContainerScreen<PresentTerminalMenu> {

    /**
     * Chooses which builder init runs and what renderBg and render draw.
     */
    private enum State { MAIN, EDIT_PACKAGE }
    private State state = State.MAIN;

    /**
     * True while the amount overlay for pendingTemplate is shown over the editor; it also disables
     * the template grid and changes what sendThreads reads.
     */
    private boolean overlayOpen = false;
    private List<PresentPackage> packages = new ArrayList<>();
    /**
     * availableTemplates and availableStock are parallel lists: the stock at index i belongs to
     * template i, as the grid's render looks them up.
     */
    private List<ItemStack>      availableTemplates = new ArrayList<>();
    private List<Long>           availableStock = new ArrayList<>();
    /**
     * Items of the package being edited; each stack's count is its quantity. Because OK merges
     * into a matching stack, each item and component set appears at most once.
     */
    private final List<ItemStack> currentItems = new ArrayList<>();
    private String currentPackageName = "";
    /**
     * -1 means a new package and the ✓ button sends an add; otherwise this is the row index sent
     * with the edit packet.
     */
    private int    editingIndex = -1;
    /**
     * threadMode 0, 1 and 2 match the tab labels Auto, Free and Claim Channel. Both fields are
     * copied from the menu once, in the constructor.
     */
    private int    threadMode, threadAmount;

    private EditBox nameField, amountField;
    private ItemStack pendingTemplate = ItemStack.EMPTY;

    private TemplateGridWidget templateGridWidget;

    private final Button[] threadTabs = new Button[3];

    /**
     * Shortage panel state, set by showShortage and cleared by its X button.
     */
    private boolean shortageOpen = false;
    private String shortagePackName = "";
    private List<ItemStack> shortageItems = new ArrayList<>();

    /**
     * The list is 110 pixels high, so exactly five 22-pixel rows fit.
     */
    private static final int ROW_H        = 22;
    private static final int VISIBLE_ROWS = 5;
    /**
     * List rectangle in screen coordinates. It is set only in buildMain, and the mouse handlers
     * and renderBg use it.
     */
    private int listX, listY, listW, listH;
    /**
     * Scroll offset in pixels, not rows.
     */
    private int packageScroll = 0;

    private EditBox createNameField;
    private Button createBtn;

    /**
     * Panel size is 256 by 230; AbstractContainerScreen centres it using these values in
     * super.init.
     */
    public PresentTerminalScreen(PresentTerminalMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        this.imageWidth  = 256;
        this.imageHeight = 230;
        this.threadMode   = menu.threadMode;
        this.threadAmount = menu.threadAmount;
    }

    @Override
    protected void init() {
        // super.init recomputes leftPos and topPos. clearWidgets then drops the previous widgets
        // so nothing is added twice on a rebuild.
        super.init();
        clearWidgets();

        switch (state) {
            case MAIN          -> buildMain();
            case EDIT_PACKAGE  -> buildEditPackage();
        }

        // The overlays are built after the base view, so their widgets are added last.
        if (overlayOpen) buildOverlay();
        if (shortageOpen) buildShortageOverlay();

        // Every rebuild in the main view asks the server for a fresh package list. This includes
        // returning from the editor and closing the shortage panel.
        if (state == State.MAIN) {
            PacketHandler.sendRequestPackages(menu.pos, menu.side);
        }
    }

    private void buildMain() {
        listX = leftPos + 8;
        listY = topPos + 8;
        listW = imageWidth - 16;
        listH = 110;
        // The package count may have changed since the last build, so the stored scroll is clamped
        // again.
        packageScroll = clampScroll(packageScroll);

        // Width listW - 38 leaves room for the button: with listW 240 the field spans listX+4 to
        // listX+206, and the 28-wide button sits at listX+208.
        createNameField = new EditBox(font, 0, 0, listW - 38, 16, Component.literal(""));
        createNameField.setMaxLength(40);
        createNameField.setResponder(s -> updateCreateBtn());
        addRenderableWidget(createNameField);

        createBtn = Button.builder(
                Component.literal("+"), b -> onCreatePressed()
        ).bounds(0, 0, 28, 16).build();
        addRenderableWidget(createBtn);

        // Both widgets were placed at 0,0; this moves them into the row just after the last
        // package.
        layoutCreateRow();
        updateCreateBtn();
    }

    /**
     * Blank or whitespace-only names are ignored. Otherwise the editor opens with no items and
     * editingIndex -1, so ✓ will send an add. init runs before the template request, so the grid
     * already exists when receiveTemplates fills it.
     */
    private void onCreatePressed() {
        String name = createNameField.getValue().trim();
        if (name.isEmpty()) return;

        currentPackageName = name;
        editingIndex       = -1;
        currentItems.clear();
        state = State.EDIT_PACKAGE;
        init();

        PacketHandler.sendRequestTemplates(menu.pos, menu.side);
    }

    private void updateCreateBtn() {
        // Guards the first build, where the field's responder exists before createBtn has been
        // created.
        if (createBtn == null || createNameField == null) return;
        createBtn.active = !createNameField.getValue().trim().isEmpty();
    }

    private void layoutCreateRow() {
        if (createNameField == null || createBtn == null) return;
        // The create row always sits at index packages.size(). With 6 packages its top is
        // listY+132-scroll, so it shows only once scroll exceeds 22; at the maximum of 44 it fills
        // the last 22 pixels.
        int row = packages.size();
        int rowTop = listY + row * ROW_H - packageScroll;
        // Partly visible rows count as visible, matching renderBg's skip test.
        boolean visible = rowTop + ROW_H > listY && rowTop < listY + listH;

        createNameField.visible = visible;
        createBtn.visible       = visible;
        // Like the list, the row takes no clicks while the shortage panel lies over it.
        createNameField.active  = visible && !shortageOpen;
        createBtn.active        = visible && !shortageOpen && !createNameField.getValue().trim().isEmpty();
        if (!visible) return;

        // Offsets the 16-pixel widgets by 3 pixels inside the 22-pixel row.
        int cy = rowTop + 3;
        createNameField.setX(listX + 4);
        createNameField.setY(cy);
        createBtn.setX(listX + listW - 32);
        createBtn.setY(cy);
    }

    private int clampScroll(int scroll) {
        // The +1 counts the create row. With 6 packages, (7 * 22) - 110 = 44 pixels of scroll;
        // with 4 or fewer, the maximum is 0.
        int maxScroll = Math.max(0, (packages.size() + 1) * ROW_H - listH);
        return Math.max(0, Math.min(maxScroll, scroll));
    }

    private boolean isOverList(double mouseX, double mouseY) {
        // The shortage panel lies over the list; while it is open its X must get the click, not
        // the row under it.
        return state == State.MAIN && !shortageOpen
                && mouseX >= listX && mouseX < listX + listW
                && mouseY >= listY && mouseY < listY + listH;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (isOverList(mouseX, mouseY)) {
            // One wheel notch (scrollY 1) moves 11 pixels, half a row, and scrolling up lowers the
            // offset.
            packageScroll = clampScroll(packageScroll - (int)(scrollY * 11));
            layoutCreateRow();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0 && isOverList(mouseX, mouseY)) {
            // Converts the click into list content coordinates. A click on the create row gives
            // row == packages.size(), which falls through to super so the EditBox and button get
            // it.
            int contentY = (int) mouseY - listY + packageScroll;
            int row = contentY / ROW_H;
            if (row >= 0 && row < packages.size()) {
                openPackageRow(row, mouseX);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * The row is split by x into zones that match renderBg's highlight. With listW 240, localX 221
     * and above deletes, 171 to 220 crafts one package, and the rest opens the editor. The row
     * index is what identifies the package to the server.
     */
    private void openPackageRow(int row, double mouseX) {
        PresentPackage pack = packages.get(row);
        PRLogger.info("[КЛИЕНТ] openPackageRow: row=" + row + " имя='" + pack.getName() + "' items=" + pack.getItems().size());
        int localX = (int) mouseX - listX;

        if (localX > listW - 20) {
            PacketHandler.sendRemovePackage(menu.pos, menu.side, row);
        } else if (localX > listW - 70) {
            PacketHandler.sendCraftPackage(menu.pos, menu.side, row, 1);
        } else {
            editingIndex       = row;
            currentPackageName = pack.getName();
            currentItems.clear();
            // The items are copied so that editing never touches the stacks in the packages list.
            for (ItemStack s : pack.getItems()) currentItems.add(s.copy());
            state = State.EDIT_PACKAGE;
            init();

            PacketHandler.sendRequestTemplates(menu.pos, menu.side);
        }
    }

    private void buildEditPackage() {

        nameField = new EditBox(font, leftPos + 8, topPos + 8, 150, 18,
                Component.literal(currentPackageName));
        nameField.setValue(currentPackageName);
        // The typed name is kept on the screen, so the rebuilds that follow show it again.
        nameField.setResponder(s -> currentPackageName = s);
        addRenderableWidget(nameField);

        // A 220 by 110 grid with 20-pixel entries shows about five rows of templates at a time.
        templateGridWidget = new TemplateGridWidget(minecraft, leftPos + 8, topPos + 32, 220, 110);
        templateGridWidget.setTemplates(buildDisplayTemplates());
        // Clicks go to the first widget that takes them, so the grid under the amount overlay is
        // made inactive while the overlay is open; otherwise it would take the overlay's clicks.
        templateGridWidget.active = !overlayOpen;
        addRenderableWidget(templateGridWidget);

        String[] labels = {"Auto", "Free", "Claim Channel"};
        for (int i = 0; i < 3; i++) {
            final int m = i;
            // Sets the mode, sends it, then rebuilds so the tab of the mode now chosen is the one
            // disabled.
            threadTabs[i] = Button.builder(Component.literal(labels[i]), b -> {
                threadMode = m;
                sendThreads();
                init();
            }).bounds(leftPos + 8 + i * 62, topPos + 148, 58, 18).build();
            threadTabs[i].active = (threadMode != i);
            addRenderableWidget(threadTabs[i]);
        }

        amountField = new EditBox(font, leftPos + 120, topPos + 172, 30, 18,
                Component.literal(String.valueOf(threadAmount)));
        amountField.setValue(String.valueOf(threadAmount));
        // The amount can't be typed in Auto mode, mode 0.
        amountField.active = (threadMode != 0);
        addRenderableWidget(amountField);

        addRenderableWidget(Button.builder(Component.literal("-"), b -> {
            // Starts from the stored threadAmount, never below 0, and writes it into the field
            // before sending. sendThreads then reads the same value back.
            threadAmount = Math.max(0, threadAmount - 1);
            amountField.setValue(String.valueOf(threadAmount));
            sendThreads();
        }).bounds(leftPos + 96, topPos + 172, 18, 18).build());
        addRenderableWidget(Button.builder(Component.literal("+"), b -> {
            threadAmount++;
            amountField.setValue(String.valueOf(threadAmount));
            sendThreads();
        }).bounds(leftPos + 154, topPos + 172, 18, 18).build());

        addRenderableWidget(Button.builder(Component.literal("✓"), b -> {
            // A blank name discards the edit and just returns to the list. Otherwise each stack is
            // copied into a new package with its own count, and editingIndex decides between edit
            // and add.
            currentPackageName = nameField.getValue().trim();
            PRLogger.info("[КЛИЕНТ] Готово нажато: currentItems.size()=" + currentItems.size() + " имя='" + currentPackageName + "' editingIndex=" + editingIndex);
            if (!currentPackageName.isEmpty()) {
                PresentPackage pack = new PresentPackage(currentPackageName);
                for (ItemStack s : currentItems) pack.addItem(s.copy(), s.getCount());
                PRLogger.info("[КЛИЕНТ] Собранный pack.getItems().size()=" + pack.getItems().size());
                if (editingIndex >= 0)
                    PacketHandler.sendEditPackage(menu.pos, menu.side, editingIndex, pack);
                else
                    PacketHandler.sendAddPackage(menu.pos, menu.side, pack);
            }
            // Back in the main view, init requests the package list again so the change shows up.
            state = State.MAIN;
            init();
        }).bounds(leftPos + 190, topPos + 196, 40, 20).build());

        // Leaves the editor without sending anything, so unsaved item changes are dropped.
        addRenderableWidget(Button.builder(Component.literal("<-"), b -> {
            state = State.MAIN;
            init();
        }).bounds(leftPos + 8, topPos + 196, 30, 20).build());
    }

    private void sendThreads() {
        // The typed amount takes precedence over the stored value when sending. A value that is
        // not a number or is negative becomes 0. When the item overlay is open, amountField refers
        // to the overlay's field, so the stored value is sent.
        threadAmount = (amountField != null && !overlayOpen)
                ? parseIntSafe(amountField.getValue()) : threadAmount;
        PacketHandler.sendSetThreadSettings(menu.pos, menu.side, threadMode, threadAmount);
    }

    private int parseIntSafe(String s) {
        // For example, " 7 " gives 7, "-5" gives 0, and "abc" gives 0.
        try { return Math.max(0, Integer.parseInt(s.trim())); }
        catch (Exception e) { return 0; }
    }

    /**
     * Inner list that shows the display templates in rows of COLS cells, each 18 pixels wide. It
     * reads and changes the screen's currentItems, pendingTemplate and overlayOpen.
     */
    class TemplateGridWidget extends ObjectSelectionList<TemplateGridWidget.RowEntry> {

        private static final int COLS = 8;

        TemplateGridWidget(Minecraft mc, int x, int y, int w, int h) {
            // ObjectSelectionList takes width, height, top y and entry height; the x position is
            // set afterwards.
            super(mc, w, h, y, 20);
            this.setX(x);
        }

        void setTemplates(List<ItemStack> list) {
            List<RowEntry> rows = new ArrayList<>();
            // Slices the list into rows; 19 templates give rows of 8, 8 and 3. The slices are
            // views of a list that buildDisplayTemplates creates fresh.
            for (int i = 0; i < list.size(); i += COLS)
                rows.add(new RowEntry(list.subList(i, Math.min(i + COLS, list.size()))));
            this.replaceEntries(rows);
        }

        void refresh() { setTemplates(buildDisplayTemplates()); }

        /**
         * Places the scrollbar 6 pixels in from the grid's right edge.
         */
        @Override protected int getScrollbarPosition() { return this.getX() + this.width - 6; }

        class RowEntry extends ObjectSelectionList.Entry<RowEntry> {
            final List<ItemStack> slice;
            RowEntry(List<ItemStack> slice) { this.slice = slice; }

            @Override
            public @NotNull Component getNarration() { return Component.literal("templates"); }

            @Override
            public void render(@NotNull GuiGraphics g, int idx, int top, int left,
                               int width, int height,
                               int mouseX, int mouseY, boolean hovered, float partial) {
                for (int i = 0; i < slice.size(); i++) {
                    ItemStack t = slice.get(i);
                    // Cell i starts i * 18 pixels from the row's left edge, so cell 3 is at left +
                    // 54.
                    int sx = left + i * 18;
                    int qty = findQty(t);
                    // Only selected templates are tinted. Full green means selected and available;
                    // the half-colour cases follow.
                    if (qty > 0) {
                        int avIdx = indexInAvailable(t);
                        if (avIdx < 0) {
                            // selected, but no longer offered by the network
                            g.fill(sx,     top, sx + 9,  top + 18, 0x8000FF00);
                            g.fill(sx + 9, top, sx + 18, top + 18, 0x80FF0000);
                        } else if (avIdx < availableStock.size()
                                && availableStock.get(avIdx) <= 0) {
                            // selected, but out of stock
                            g.fill(sx,     top, sx + 9,  top + 18, 0x8000FF00);
                            g.fill(sx + 9, top, sx + 18, top + 18, 0x80FFFF00);
                        } else {
                            g.fill(sx, top, sx + 18, top + 18, 0x8000FF00);
                        }
                    }
                    g.renderItem(t, sx + 1, top + 1);
                    g.renderItemDecorations(font, t, sx + 1, top + 1);
                    // The chosen quantity is drawn in yellow just under the cell.
                    if (qty > 0)
                        g.drawString(font, String.valueOf(qty),
                                sx + 1, top + 18, 0xFFFF55, true);
                }
            }

            @Override
            public boolean mouseClicked(double mx, double my, int button) {
                // Picks the column from the x offset against the grid's x. For example, mx =
                // getX() + 40 gives column 2.
                int col = (int) ((mx - TemplateGridWidget.this.getX()) / 18);
                PRLogger.info("[КЛИЕНТ] Клик по шаблону: col=" + col + " sliceSize=" + slice.size());
                if (col < 0 || col >= slice.size()) return false;
                ItemStack t = slice.get(col);
                // Clicking a selected template removes it outright. Clicking an unselected one
                // opens the amount overlay, but only while there is room under MAX_TEMPLATES. The
                // click is consumed either way.
                if (findQty(t) > 0) {
                    currentItems.removeIf(s -> ItemStack.isSameItemSameComponents(s, t));
                    templateGridWidget.refresh();
                } else {
                    if (currentItems.size() < PresentPackage.MAX_TEMPLATES) {
                        pendingTemplate = t.copy();
                        PRLogger.info("[КЛИЕНТ] Выбран шаблон: " + pendingTemplate + " - открываю оверлей");
                        overlayOpen = true;
                        init();
                    }
                }
                return true;
            }
        }
    }

    /**
     * Returns the count of the first matching stack, or 0 when the template isn't selected; a
     * return value above 0 is how selection is detected.
     */
    private int findQty(ItemStack t) {
        for (ItemStack s : currentItems)
            if (ItemStack.isSameItemSameComponents(s, t)) return s.getCount();
        return 0;
    }

    /**
     * The index returned also serves as the index into availableStock; -1 means the network no
     * longer offers the item.
     */
    private int indexInAvailable(ItemStack t) {
        for (int i = 0; i < availableTemplates.size(); i++)
            if (ItemStack.isSameItemSameComponents(availableTemplates.get(i), t))
                return i;
        return -1;
    }

    /**
     * Network templates come first, in received order, followed by copies of selected items the
     * network no longer lists, so those can still be seen and deselected. For example, available
     * [A, B] with selected [B x4, C x2] gives [A, B, C].
     */
    private List<ItemStack> buildDisplayTemplates() {
        List<ItemStack> merged = new ArrayList<>(availableTemplates);
        for (ItemStack s : currentItems) {
            boolean exists = merged.stream()
                    .anyMatch(t -> ItemStack.isSameItemSameComponents(t, s));
            if (!exists) merged.add(s.copy());
        }
        return merged;
    }

    private void buildOverlay() {
        // Same origin as the panel that render draws.
        int ox = leftPos + 30, oy = topPos + 40;

        // This replaces the editor's thread amount field in amountField, which is why sendThreads
        // checks overlayOpen.
        amountField = new EditBox(font, ox + 90, oy + 40, 40, 18, Component.literal("1"));
        amountField.setValue("1");
        addRenderableWidget(amountField);

        int[] minus = {64, 32, 16, 1};
        for (int i = 0; i < minus.length; i++) {
            int v = minus[i];
            addRenderableWidget(Button.builder(
                    Component.literal("-" + v),
                    b -> amountField.setValue(String.valueOf(Math.max(1, getAmountSafe() - v)))
            ).bounds(ox + i * 24, oy + 40, 22, 18).build());
        }

        int[] plus = {1, 16, 32, 64};
        for (int i = 0; i < plus.length; i++) {
            int v = plus[i];
            addRenderableWidget(Button.builder(
                    Component.literal("+" + v),
                    b -> amountField.setValue(String.valueOf(getAmountSafe() + v))
            ).bounds(ox + 140 + i * 24, oy + 40, 22, 18).build());
        }

        addRenderableWidget(Button.builder(Component.literal("OK"), b -> {
            // Adds to the matching stack if there is one. Otherwise it adds a copy with count amt,
            // provided the package is still under MAX_TEMPLATES. Closing and rebuilding then shows
            // the new quantity in the grid.
            int amt = getAmountSafe();
            boolean merged = false;
            for (ItemStack s : currentItems) {
                if (ItemStack.isSameItemSameComponents(s, pendingTemplate)) {
                    s.grow(amt);
                    merged = true;
                    break;
                }
            }
            if (!merged && currentItems.size() < PresentPackage.MAX_TEMPLATES) {
                ItemStack copy = pendingTemplate.copy();
                copy.setCount(amt);
                currentItems.add(copy);
            }
            PRLogger.info("[КЛИЕНТ] Оверлей OK: pendingTemplate=" + pendingTemplate + " amt=" + amt + " merged=" + merged + " currentItems.size() теперь=" + currentItems.size());
            overlayOpen = false;
            init();
        }).bounds(ox + 90, oy + 65, 40, 18).build());

        addRenderableWidget(Button.builder(Component.literal("X"), b -> {
            // Closes the overlay without changing currentItems.
            overlayOpen = false; init();
        }).bounds(ox + 200, oy - 12, 16, 16).build());
    }

    private int getAmountSafe() {
        // Returns at least 1; a missing field, empty text or non-number gives 1.
        if (amountField == null) return 1;
        try { return Math.max(1, Integer.parseInt(amountField.getValue().trim())); }
        catch (Exception e) { return 1; }
    }

    /**
     * Keeps the given list as it is. The rebuild creates the panel's X button, and the
     * shortageOpen checks stop the list and create row from taking clicks.
     */
    public void showShortage(String packName, List<ItemStack> missing) {
        shortagePackName = packName;
        shortageItems    = missing;
        shortageOpen     = true;
        init();
    }

    private void buildShortageOverlay() {
        int ox = leftPos + 18, oy = topPos + 18;
        // The X sits at the top right of the 220-wide panel drawn in render.
        addRenderableWidget(Button.builder(Component.literal("X"), b -> {
            shortageOpen = false; init();
        }).bounds(ox + 202, oy - 2, 16, 16).build());
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Fills the whole panel; the package list is drawn only in the main view.
        g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFF2B2B2B);
        if (state != State.MAIN) return;

        // Scissoring clips partly visible rows to the list rectangle.
        g.enableScissor(listX, listY, listX + listW, listY + listH);
        for (int i = 0; i < packages.size(); i++) {
            int rowTop = listY + i * ROW_H - packageScroll;
            // Skips only rows wholly outside the list, so partly visible rows are still drawn.
            if (rowTop + ROW_H < listY || rowTop > listY + listH) continue;

            PresentPackage pack = packages.get(i);
            boolean rowHovered = mouseX >= listX && mouseX < listX + listW
                    && mouseY >= rowTop && mouseY < rowTop + ROW_H;
            // Uses the same x thresholds as openPackageRow, so the highlighted zone is the one a
            // click will act on.
            int localMouseX = mouseX - listX;

            if (rowHovered) {
                // highlight the hovered zone: delete, craft or edit
                if (localMouseX > listW - 20)
                    g.fill(listX + listW - 20, rowTop, listX + listW, rowTop + ROW_H, 0x60FF5555);
                else if (localMouseX > listW - 70)
                    g.fill(listX + listW - 70, rowTop, listX + listW - 20, rowTop + ROW_H, 0x4055FF55);
                else
                    g.fill(listX, rowTop, listX + listW - 70, rowTop + ROW_H, 0x40FFFFFF);
            }
            g.drawString(font, pack.getName(), listX + 4, rowTop + 7, 0xFFFFFF);
            g.drawString(font, Component.translatable("ae2pr.craft"),
                    listX + listW - 66, rowTop + 7, 0x55FF55);
            g.drawString(font, "[X]", listX + listW - 18, rowTop + 7, 0xFF5555);
            // A faint line separates each row from the next.
            g.fill(listX, rowTop + ROW_H - 1, listX + listW, rowTop + ROW_H, 0x30FFFFFF);
        }
        g.disableScissor();
    }

    /**
     * Left empty so the default title and inventory labels are not drawn.
     */
    @Override protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {}

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);

        if (state == State.EDIT_PACKAGE) {

            // The overlay background is drawn after super.render, so it covers the editor. The
            // grid under it is inactive while it is open, so its buttons get the clicks.
            if (overlayOpen && pendingTemplate != null && !pendingTemplate.isEmpty()) {
                int ox = leftPos + 30, oy = topPos + 40;
                g.fill(ox, oy, ox + 220, oy + 90, 0xEE202020);
                g.renderItem(pendingTemplate, ox + 8, oy + 8);
                g.drawString(font, pendingTemplate.getHoverName(), ox + 30, oy + 12, 0xFFFFFF);
            }

            // The status line uses the menu's values, not the screen's local threadAmount.
            g.drawString(font,
                    Component.translatable("gui.ae2pr.status_info",
                    menu.threadAmount, menu.totalThreads, menu.activeJobs),
                    leftPos + 8, topPos + imageHeight - 12, 0xAAAAAA);
        }

        if (shortageOpen) {
            int ox = leftPos + 18, oy = topPos + 18;
            // At most 8 items are listed, 20 pixels each. Three items give a panel 26 + 60 = 86
            // pixels high; twelve give 26 + 160 + 14 = 200, plus a line for the remaining 4.
            int shown = Math.min(shortageItems.size(), 8);
            int h = 26 + shown * 20 + (shortageItems.size() > 8 ? 14 : 0);
            g.fill(ox, oy, ox + 220, oy + h, 0xEE3A1414);
            g.drawString(font, Component.translatable("gui.ae2pr.shortage_header", shortagePackName),
                    ox + 8, oy + 8, 0xFF7777);
            for (int i = 0; i < shown; i++) {
                ItemStack s = shortageItems.get(i);
                int ry = oy + 22 + i * 20;
                g.renderItem(s, ox + 8, ry);
                g.drawString(font, s.getHoverName().getString() + " x" + s.getCount(),
                        ox + 30, ry + 5, 0xFFFFFF);
            }
            if (shortageItems.size() > 8)
                g.drawString(font, Component.translatable("gui.ae2pr.and_more", shortageItems.size() - 8),
                        ox + 8, oy + 22 + shown * 20, 0xAAAAAA);
        }
    }

    /**
     * Stores the lists as given. The grid is refilled only while the editor is open; otherwise the
     * lists wait for the next editor build.
     */
    public void receiveTemplates(List<ItemStack> templates, List<Long> stock) {
        this.availableTemplates = templates;
        this.availableStock     = stock;
        if (state == State.EDIT_PACKAGE && templateGridWidget != null)
            templateGridWidget.setTemplates(buildDisplayTemplates());
    }

    /**
     * Replaces the list without a rebuild. Scroll is re-clamped because the list may have shrunk,
     * and the create row is moved to its new slot.
     */
    public void receivePackages(List<PresentPackage> packs) {
        this.packages = packs;
        PRLogger.info("[КЛИЕНТ] receivePackages: сохранено в screen.packages=" + packs.size() + " шт, первый items=" + (packs.isEmpty() ? "-" : packs.get(0).getItems().size()));
        if (state == State.MAIN) {
            packageScroll = clampScroll(packageScroll);
            layoutCreateRow();
        }
    }
}
