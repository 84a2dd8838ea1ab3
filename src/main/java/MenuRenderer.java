/*
 * Draws dialog boxes, speaker-portrait messages and scrolling selection lists onto the shared
 * RandomUtil.graphics, and blocks inside its own frame loops until a key or timeout ends them.
 * Message calls lay out a markup string page by page through drawTextAnimated. selectOption and
 * selectValue hand off to runSelectionLoop, which redraws the list every frame along with side
 * panels chosen by BattleScreen flags. Before each modal step the back buffer is copied into
 * BattleScreen.map.snapshotGraphics shifted up 25 pixels. It is drawn back at +25 afterwards, so
 * whatever lay under the box reappears. charBuffer is shared by both layout routines, and
 * frameState is static, so the portrait side carries over between instances.
 */
import javax.microedition.lcdui.Image;

public final class MenuRenderer {

    /**
     * Receives the characters of the string being laid out via getChars from index 0 on every
     * call; both text routines reuse it, so one layout must finish before another starts.
     */
    private char[] charBuffer = new char[200];
    private static int frameState;  // 低16位为当前头像编号，高16位决定头像显示在哪一侧
    /**
     * Only its present() is used here, to push finished frames; drawing itself always goes through
     * the static RandomUtil.graphics.
     */
    private RandomUtil canvas;

    public MenuRenderer(RandomUtil canvas) {
        this.canvas = canvas;
    }

    /**
     * Leaves the shared colour set to the fill colour, so any caller that draws afterwards must
     * set its own colour first.
     */
    private void fillColorRect(int x, int y, int w, int h, int color) {
        RandomUtil.graphics.setColor(color);
        RandomUtil.graphics.fillRect(x, y, w, h);
    }

    /**
     * Shows the text in non-auto mode and returns the confirm state read after the last page, so
     * closing with cancel yields false.
     */
    public final boolean showMessage(Menu menu, String text) {
        return drawTextAnimated(menu, text, false);
    }

    /**
     * Runs the same non-auto display as showMessage but discards the confirm result.
     */
    public final void showMessageAndWait(Menu menu, String text) {
        drawTextAnimated(menu, text, false);
    }

    /**
     * A headIndex of -1 means no portrait and skips the slide-in. Values 0 to 9 load /headN.png.
     * Any other value leaves headImage null, so the plate still slides in, only without a
     * portrait.
     */
    public final boolean showHeadMessage(Menu menu, String text, int headIndex) {
        Image headImage = null;
        // The image is loaded again on every call; a load failure only leaves headImage null, and
        // every later draw checks for that.
        try {
            if (headIndex >= 0 && headIndex <= 9) {
                headImage = Image.createImage("/head" + headIndex + ".png");
            }
        } catch (Exception e) {
            // 忽略异常，不显示头像
        }
        // 换头像时切换头像所在的一侧
        if ((frameState & 0x0000FFFF) != headIndex) {
            // Example: frameState 0x00000003 (head 3, left) and headIndex 5 give a zero high half,
            // so it becomes 0x10000, then 0x10005, which puts the portrait on the right; calling
            // again with 5 changes nothing.
            frameState = (frameState & 0xFFFF0000) == 0 ? 0x10000 : 0;
            frameState |= headIndex;
        }
        boolean headOnLeft = (frameState & 0xFFFF0000) == 0;
        // The back buffer is stored 25 pixels higher so that drawing snapshotImage at y=25
        // reproduces the current screen; every frame below does this to wipe earlier positions.
        BattleScreen.map.snapshotGraphics.drawImage(
            RandomUtil.backBuffer, 0, -25, 0
        );
        // The entrance animation needs both a panel and a requested portrait; without a panel the
        // code jumps straight to the final layout.
        if (menu.hasPanel && headIndex != -1) {
            // === 入场：头部从左/右进入到指定位置 ===
            int headStartX = headOnLeft
                ? RandomUtil.canvasWidth : -50;
            int headStep = headOnLeft
                ? 20 - headStartX
                : RandomUtil.canvasWidth - 70 - headStartX;
            // Integer division truncates, so the fifth step can stop short of the target. Example:
            // canvasWidth 176 on the left gives (20-176)/5 = -31, and t=5 lands at x=21, not 20.
            headStep /= 5;
            // The plate starts just outside the edge opposite the portrait's start (left when the
            // portrait ends on the left) and moves in fifths toward menu.x.
            int boxStartX = headOnLeft
                ? -menu.width - 10
                : RandomUtil.canvasWidth + 10;
            int boxStep = menu.x - boxStartX;
            boxStep /= 5;

            // Five frames, with t=5 giving the end position minus any truncation.
            for (int t = 1; t <= 5; t++) {
                RandomUtil.beginFrame();
                RandomUtil.graphics.drawImage(
                    BattleScreen.map.snapshotImage, 0, 25, 0
                );
                // Anchor 36 is BOTTOM|LEFT, so menu.y - 8 is the portrait's bottom edge, just
                // above the plate. The right-hand portrait is mirrored by the transform from
                // GraphicsUtil.mapDirection(1), which SpriteSheet.getFlipMode also uses for a
                // horizontal flip.
                if (headImage != null) {
                    if (headOnLeft) {
                        RandomUtil.graphics.drawImage(
                            headImage,
                            headStartX + headStep * t, menu.y - 8,
                            36
                        );
                    } else {
                        GraphicsUtil.drawImageRegion(RandomUtil.graphics, headImage,
                            headStartX + headStep * t, menu.y - 8,
                            36, GraphicsUtil.mapDirection(1)
                        );
                    }
                }
                // The plate has a 5-pixel margin on every side of the menu rectangle.
                RandomUtil.graphics.setColor(menu.backgroundColor);
                RandomUtil.graphics.fillRect(
                    boxStartX + boxStep * t - 5, menu.y - 5,
                    menu.width + 10, menu.height + 10
                );
                // Backdrop action 12 goes with portrait messages, 13 with plain messages and 14
                // with selection lists. It is drawn at the plate's horizontal centre on its top
                // edge.
                BattleScreen.backdropSprite.setAction(
                    12, true
                );
                BattleScreen.backdropSprite.draw(
                    RandomUtil.graphics,
                    boxStartX + boxStep * t + (menu.width >> 1),
                    menu.y
                );
                BattleScreen.canvas.present();
                RandomUtil.endFrame();
            }
        }
        // With no portrait the plate is drawn over whatever is on screen, with no snapshot restore
        // first.
        if (headIndex == -1) {
            // === 无头像：只绘制背板 ===
            RandomUtil.graphics.setColor(menu.backgroundColor);
            RandomUtil.graphics.fillRect(
                menu.x - 5, menu.y - 5,
                menu.width + 10, menu.height + 10
            );
            BattleScreen.backdropSprite.setAction(
                13, true
            );
            BattleScreen.backdropSprite.draw(
                RandomUtil.graphics, menu.x + (menu.width >> 1), menu.y
            );
        } else {
            // Final resting layout, also reached when there is a portrait but no panel. The
            // portrait sits at x=19, or mirrored at canvasWidth-69, and the plate margin shrinks
            // to 3 pixels.
            RandomUtil.graphics.drawImage(
                BattleScreen.map.snapshotImage, 0, 25, 0
            );
            if (headImage != null) {
                if (headOnLeft) {
                    RandomUtil.graphics.drawImage(
                        headImage, 19, menu.y - 8,
                        36
                    );
                } else {
                    GraphicsUtil.drawImageRegion(RandomUtil.graphics, headImage,
                        RandomUtil.canvasWidth - 19 - 50, menu.y - 8,
                        36, GraphicsUtil.mapDirection(1)
                    );
                }
            }
            RandomUtil.graphics.setColor(menu.backgroundColor);
            RandomUtil.graphics.fillRect(
                menu.x - 3, menu.y - 3,
                menu.width + 6, menu.height + 6
            );
            BattleScreen.backdropSprite.setAction(12, true);
            BattleScreen.backdropSprite.draw(
                RandomUtil.graphics, menu.x + (menu.width >> 1), menu.y
            );
        }
        // After the last page the snapshot is redrawn, erasing box and portrait; the restored
        // image only shows at the next present().
        boolean result = drawTextAnimated(menu, text, false);
        RandomUtil.graphics.drawImage(
            BattleScreen.map.snapshotImage, 0, 25, 0
        );
        return result;
    }

    /**
     * Returns the chosen row counted from the first row after the title, or a negative value on
     * cancel: -1 without a title, -2 with one.
     */
    public final int selectOption(Menu menu) {
        // The initial 0 is always replaced by the loop result.
        int result = 0;
        boolean hasPanel = menu.hasPanel;
        BattleScreen.map.snapshotGraphics.drawImage(
            RandomUtil.backBuffer, 0, -25, 0
        );
        // Without a panel the list draws straight over the current screen. With one, the screen is
        // restored first and a plate is added, 5 pixels wider and 3 pixels taller on each side,
        // with backdrop action 14 centred on the box.
        if (hasPanel) {
            RandomUtil.graphics.drawImage(
                BattleScreen.map.snapshotImage, 0, 25, 0
            );
            RandomUtil.graphics.setColor(menu.backgroundColor);
            RandomUtil.graphics.fillRect(
                menu.x - 5, menu.y - 3,
                menu.width + 10, menu.height + 6
            );
            BattleScreen.backdropSprite.setAction(
                14, true
            );
            BattleScreen.backdropSprite.draw(
                RandomUtil.graphics,
                menu.x + (menu.width >> 1),
                menu.y + (menu.height >> 1)
            );
        }
        result = runSelectionLoop(menu);
        RandomUtil.graphics.drawImage(BattleScreen.map.snapshotImage, 0, 25, 0);
        return result;
    }

    // Returns the value of the chosen item, or -1 if cancelled.
    public final int selectValue(Menu menu) {
        // The snapshot is taken before the panel is drawn, so the restore below removes the plate
        // too.
        BattleScreen.map.snapshotGraphics.drawImage(
            RandomUtil.backBuffer, 0, -25, 0
        );
        boolean hasPanel = menu.hasPanel;
        if (hasPanel) {
            RandomUtil.graphics.drawImage(
                BattleScreen.map.snapshotImage, 0, 25, 0
            );
            RandomUtil.graphics.setColor(menu.backgroundColor);
            RandomUtil.graphics.fillRect(
                menu.x - 5, menu.y - 3,
                menu.width + 10, menu.height + 6
            );
            BattleScreen.backdropSprite.setAction(
                14, true
            );
            BattleScreen.backdropSprite.draw(
                RandomUtil.graphics,
                menu.x + (menu.width >> 1),
                menu.y + (menu.height >> 1)
            );
        }
        int result = runSelectionLoop(menu);
        System.out.println("res=" + result);
        RandomUtil.graphics.drawImage(BattleScreen.map.snapshotImage, 0, 25, 0);
        // runSelectionLoop returns the row after the title, while itemValues is aligned with items
        // including the title, so the title offset is added back. Example: with a title, picking
        // items[3] returns 2 and looks up itemValues[3].
        if (result < 0) return -1;
        System.out.println("ret=" + menu.itemValues[result + (menu.hasTitle ? 1 : 0)]);
        return menu.itemValues[result + (menu.hasTitle ? 1 : 0)];
    }

    /**
     * Runs until confirm or cancel. Each frame fills the box, steps the selection, scrolls, draws
     * the rows and side panels, presents, then pauses 50 ms. menu.selectedIndex is updated in
     * place and keeps the same meaning as an index into items and itemValues, title row included.
     */
    private int runSelectionLoop(Menu menu) {
        int textY = 0;
        int scrollOffset = 0;  // 列表滚动偏移
        int lineSpacing = 0;
        RandomUtil.graphics.setFont(BattleScreen.smallFont);
        RandomUtil.clearKeys();

        // A positive selectedIndex from an earlier call is kept, so reopening resumes on the last
        // row. Zero or less starts on the first row after the title.
        if (menu.selectedIndex <= 0) {
            menu.selectedIndex = menu.hasTitle ? 1 : 0;
        }
        // One spare pixel between rows; this value also drives scrolling.
        lineSpacing = RandomUtil.graphics.getFont().getHeight() + 1;
        while (!RandomUtil.isConfirmPressed() && !RandomUtil.isCancelPressed()) {
            RandomUtil.beginFrame();
            RandomUtil.clearKeys();
            fillColorRect(
                menu.x, menu.y, menu.width, menu.height, menu.backgroundColor
            );
            // Wraps an index left outside the valid range before keys are read, for example after
            // itemCount shrank.
            if (menu.selectedIndex < (menu.hasTitle ? 1 : 0)) {
                menu.selectedIndex = menu.itemCount - 1;
            }
            if (menu.selectedIndex > menu.itemCount - 1) {
                menu.selectedIndex = menu.hasTitle ? 1 : 0;
            }
            // One step per frame. No keys are cleared inside this loop, so a held direction keeps
            // stepping the same way past rows starting with '!', and with no key it steps
            // downward. At least one row must not start with '!', or this loop cannot end.
            do {
                if (RandomUtil.isKeyPressed(16)) {
                    menu.selectedIndex++;
                } else if (RandomUtil.isKeyPressed(1)) {
                    menu.selectedIndex--;
                } else if (menu.items[menu.selectedIndex].startsWith("!")) {
                    // 没按方向键却停在不可选的条目上：往下找
                    menu.selectedIndex++;
                }
                // Wrap-around skips the title. Example: with a title and itemCount 5, moving up
                // from row 1 gives 0, which wraps to 4; moving down from 4 gives 5, which wraps to
                // 1.
                if (menu.selectedIndex < (menu.hasTitle ? 1 : 0)) {
                    menu.selectedIndex = menu.itemCount - 1;
                }
                if (menu.selectedIndex > menu.itemCount - 1) {
                    menu.selectedIndex = menu.hasTitle ? 1 : 0;
                }
            } while (menu.items[menu.selectedIndex].startsWith("!"));
            // The row's top is selectedIndex * lineSpacing + scrollOffset, and the list scrolls
            // one line per frame. Example: lineSpacing 13, height 52, row 4: 52 > 39, so the
            // offset becomes -13 and the row sits at 39.
            if (menu.selectedIndex * lineSpacing + scrollOffset > menu.height - lineSpacing) {
                scrollOffset -= lineSpacing;
            }
            if (menu.selectedIndex * lineSpacing + scrollOffset < 0) {
                scrollOffset += lineSpacing;
            }
            textY = scrollOffset;
            // Clipping to the box keeps scrolled rows from spilling out; the full-screen clip is
            // restored after the rows.
            RandomUtil.graphics.setClip(
                menu.x, menu.y, menu.width, menu.height
            );
            for (int i = 0; i < menu.itemCount; i++) {
                // For the selected row the highlight bar is filled first, then the text colour is
                // set, so the text lands on top of the bar.
                if (i != menu.selectedIndex) {
                    RandomUtil.graphics.setColor(menu.normalColor);
                } else {
                    RandomUtil.graphics.setColor(4477299);
                    RandomUtil.graphics.fillRect(menu.x, menu.y + textY + (menu.hasTitle ? 2 : 0), menu.width, lineSpacing);
                    RandomUtil.graphics.setColor(menu.textColor);
                }
                // The title is centred (anchor 17 is TOP|HCENTER) and scrolls with the rows
                // because it uses the same textY. Item rows are pushed 2 pixels down to clear it.
                if (menu.hasTitle && i == 0) {
                    RandomUtil.graphics.setColor(4228866);
                    RandomUtil.graphics.drawString(
                        menu.items[i],
                        menu.x + (menu.width >> 1), menu.y + textY + 1,
                        17
                    );
                } else if (menu.items[i].startsWith("!")) {
                    // Disabled rows are drawn without their '!' marker in a fixed colour. The
                    // selected row is indented 4 pixels rather than 2.
                    RandomUtil.graphics.setColor(11184810);
                    RandomUtil.graphics.drawString(menu.items[i].substring(1), menu.x + (i != menu.selectedIndex ? 2 : 4), menu.y + textY + 1 + (menu.hasTitle ? 2 : 0), 0);
                } else {
                    RandomUtil.graphics.drawString(menu.items[i], menu.x + (i != menu.selectedIndex ? 2 : 4), menu.y + textY + 1 + (menu.hasTitle ? 2 : 0), 0);
                }
                textY += lineSpacing;
            }
            RandomUtil.graphics.setClip(
                0, 0,
                BattleScreen.screenWidth, BattleScreen.screenHeight
            );

            // These descriptions are indexed through itemValues[selectedIndex], an index that
            // counts the title row.
            if (BattleScreen.isInitialized) {
                if (menu == BattleScreen.dialog) {
                    drawColoredText(
                        BattleScreen.skillMenu,
                        BattleScreen.descriptions[menu.itemValues[menu.selectedIndex]],
                        true
                    );
                } else {
                    drawColoredText(
                        BattleScreen.infoPanel,
                        BattleScreen.descriptions[menu.itemValues[menu.selectedIndex]],
                        true
                    );
                }
            }
            if (BattleScreen.fusionMode) {
                // 显示选中怪物的等级和性别
                Monster monster = null;
                // The value's sign picks the source. Zero or more is a storage index; a negative v
                // is party slot -v-10, so -10 is party[0] and -12 is party[2].
                int idx2 = menu.itemValues[menu.selectedIndex];
                if (idx2 >= 0) {
                    monster = BattleScreen.storage[idx2];
                } else {
                    monster = BattleScreen.party[-idx2 - 10];
                }
                RandomUtil.graphics.setColor(14671304);
                RandomUtil.graphics.fillRect(45, 172, 72, 40);
                RandomUtil.graphics.setColor(0);
                RandomUtil.graphics.drawString(
                    "等级 " + monster.level,
                    47, 172, 0
                );
                RandomUtil.graphics.drawString(
                    "性别 " + Monster.sexNames[monster.variant],
                    47, 192, 0
                );
            }
            // The team panel is a black frame with a fill one pixel inside. Skills are counted as
            // ids above 0 among the first four slots, and kind % 10 is shown as the tier digit.
            // Nothing is written for a negative selection, a negative value or an empty party
            // slot.
            if (BattleScreen.inTeamMenu) {
                RandomUtil.graphics.setColor(0);
                RandomUtil.graphics.fillRect(-1, 172, 320, 42);
                RandomUtil.graphics.setColor(15589829);
                RandomUtil.graphics.fillRect(-1, 173, 320, 40);
                RandomUtil.graphics.setColor(0);
                if (menu.selectedIndex < 0 || menu.itemValues[menu.selectedIndex] < 0 || BattleScreen.party[menu.itemValues[menu.selectedIndex]] == null) {
                // 无效
                } else {
                    int skillCount = 0;
                    for (int s = 0; s < 4; s++) {
                        if (BattleScreen.party[menu.itemValues[menu.selectedIndex]].skillIds[s] > 0) {
                            ++skillCount;
                        }
                    }
                    RandomUtil.graphics.drawString(
                        BattleScreen.party[menu.itemValues[menu.selectedIndex]].level + "级 "
                            + "技能:" + skillCount + "个 成长:" + BattleScreen.party[menu.itemValues[menu.selectedIndex]].totalGrowth(),
                        1, 174, 0
                    );
                    RandomUtil.graphics.drawString(
                        "性别:" + Monster.sexNames[BattleScreen.party[menu.itemValues[menu.selectedIndex]].variant] + " " + BattleScreen.party[menu.itemValues[menu.selectedIndex]].kind % 10 + "阶",
                        1, 194, 0
                    );
                }
            }
            // Same panel as the team one, but read from storage and drawn 60 pixels lower.
            if (BattleScreen.hintShown) {
                RandomUtil.graphics.setColor(0);
                RandomUtil.graphics.fillRect(-1, 232, 320, 42);
                RandomUtil.graphics.setColor(15589829);
                RandomUtil.graphics.fillRect(-1, 233, 320, 40);
                RandomUtil.graphics.setColor(0);
                if (menu.selectedIndex < 0 || menu.itemValues[menu.selectedIndex] < 0 || BattleScreen.storage[menu.itemValues[menu.selectedIndex]] == null) {
                // 无效
                } else {
                    int skillCount = 0;
                    for (int s = 0; s < 4; s++) {
                        if (BattleScreen.storage[menu.itemValues[menu.selectedIndex]].skillIds[s] > 0) {
                            ++skillCount;
                        }
                    }
                    RandomUtil.graphics.drawString(
                        BattleScreen.storage[menu.itemValues[menu.selectedIndex]].level + "级 "
                            + "技能:" + skillCount + "个 成长:" + BattleScreen.storage[menu.itemValues[menu.selectedIndex]].totalGrowth(),
                        1, 234, 0
                    );
                    RandomUtil.graphics.drawString(
                        "性别:" + Monster.sexNames[BattleScreen.storage[menu.itemValues[menu.selectedIndex]].variant] + " " + BattleScreen.storage[menu.itemValues[menu.selectedIndex]].kind % 10 + "阶",
                        1, 254, 0
                    );
                }
            }
            // Here the description index is selectedIndex + 6, not an item value, and row 9 gets
            // no text.
            if (BattleScreen.autoMode) {
                RandomUtil.graphics.setColor(0);
                RandomUtil.graphics.fillRect(12, 230, 170, 30);
                RandomUtil.graphics.setColor(15589829);
                RandomUtil.graphics.fillRect(13, 231, 168, 28);
                RandomUtil.graphics.setColor(0);
                if (menu.selectedIndex != 9) {
                    RandomUtil.graphics.drawString(
                        BattleScreen.descriptions[menu.selectedIndex + 6], 14, 235,
                        0
                    );
                }
            }
            // The else-if chain means only the first set flag among shop, debug, choosing and
            // network draws its panel.
            if (BattleScreen.shopMode) {
                // 显示选中物品的说明和价格
                RandomUtil.graphics.setColor(0);
                RandomUtil.graphics.fillRect(12, 140, 170, 30);
                RandomUtil.graphics.setColor(15589829);
                RandomUtil.graphics.fillRect(13, 141, 168, 28);
                RandomUtil.graphics.setColor(0);
                RandomUtil.graphics.drawString(
                    BattleScreen.descriptions[menu.itemValues[menu.selectedIndex]],
                    14, 142, 0
                );
                RandomUtil.graphics.drawString(
                    "价格：" + BattleScreen.getPrice(menu.itemValues[menu.selectedIndex]),
                    14, 156, 0
                );
            } else if (BattleScreen.isDebug) {
                drawColoredText(BattleScreen.skillMenu, SkillCard.descriptions[menu.itemValues[menu.selectedIndex]], true);
            } else if (BattleScreen.choosing) {
                RandomUtil.graphics.setColor(0);
                RandomUtil.graphics.fillRect(12, 230, 170, 30);
                RandomUtil.graphics.setColor(15589829);
                RandomUtil.graphics.fillRect(13, 231, 168, 28);
                RandomUtil.graphics.setColor(0);
                RandomUtil.graphics.drawString(
                    Monster.skillDescriptions[menu.itemValues[menu.selectedIndex]],
                    14, 232, 0
                );
            } else if (BattleScreen.hasNetwork) {
                // An outline is drawn around backButton2, then the chosen entry's text is laid out
                // inside it.
                RandomUtil.graphics.setColor(0);
                RandomUtil.graphics.drawRect(
                    BattleScreen.backButton2.x - 2, BattleScreen.backButton2.y - 2,
                    BattleScreen.backButton2.width + 3, BattleScreen.backButton2.height + 3
                );
                drawColoredText(BattleScreen.backButton2, BattleScreen.menuItems[menu.itemValues[menu.selectedIndex]], true);
            }
            // The 50 ms pause caps the list at 20 frames per second or fewer.
            canvas.present();
            RandomUtil.pause(50);
        }
        // On cancel, -1 is stored in selectedIndex. A title then turns the return into -2, so
        // callers must test for any negative value.
        if (RandomUtil.isCancelPressed()) {
            menu.selectedIndex = -1;
        }
        return menu.selectedIndex - (menu.hasTitle ? 1 : 0);
    }

    // Draws one page of text at once, without waiting.
    private void drawColoredText(Menu menu, String text, boolean immediate) {
        RandomUtil.graphics.setFont(BattleScreen.smallFont);
        int drawX = menu.x;
        int drawY = menu.y;
        int maxWidth = menu.width;
        int maxHeight = menu.height;

        // Uses the same layout rules as drawTextAnimated, but the colour lives in a local
        // variable, so markup never changes menu.textColor. Only the single page that fits is
        // drawn; any remaining text is dropped.
        text.getChars(0, text.length(), charBuffer, 0);
        int i = 0;

        int charWidth = RandomUtil.graphics.getFont().charWidth('国');  // "国"字宽度
        int lineHeight = RandomUtil.graphics.getFont().getHeight();  // 行高
        int horizPadding = (maxWidth - maxWidth / charWidth * charWidth) >> 1;  // 宽度除不尽部分的一半
        int currentX = drawX + horizPadding;  // 行起始X
        // Example: width 100 with charWidth 12 leaves remainder 4, so the padding is 2, lines
        // start at menu.x + 2, and areaWidth is 100 - 4 + 4 = 100.
        int areaWidth = maxWidth - (horizPadding << 1) + 4;

        if (0 < text.length()) {
            fillColorRect(menu.x - 1, menu.y - 1, menu.width + 2, menu.height + 2, menu.backgroundColor);
            int color = menu.normalColor;
            int textAreaHeight = drawY;
            int amount = drawY + maxHeight - lineHeight;
            if (textAreaHeight > amount) amount = textAreaHeight + 1;
            for (int y = textAreaHeight; y < amount; y += lineHeight) {
                int x = currentX;
                // Each line ends once the pen is within one wide glyph of the right edge. i is not
                // reset per line, so text wraps mid-word onto the next line.
                while (x < areaWidth + currentX - charWidth && i < text.length()) {
                    // Markup handled here: '|' starts a new line, '<' returns to line start, '>'
                    // right-aligns the rest, '_' jumps to the bottom line, and R, G, B, Y, W and N
                    // change colour. These letters can never appear as visible text.
                    if (charBuffer[i] == '|') {
                        x = currentX + 2;
                        y += lineHeight;
                        i++;
                    } else if (charBuffer[i] == '<') {
                        x = currentX + 2;
                        i++;
                    } else if (charBuffer[i] == '>') {
                        // The pen is placed at areaWidth - 2 minus the width of every character
                        // after the marker, so the rest of the string ends near that x.
                        x = areaWidth - 2;
                        for (int j = i + 1; j < text.length(); j++) {
                            x -= RandomUtil.graphics.getFont().charWidth(charBuffer[j]);
                        }
                        i++;
                    } else if (charBuffer[i] == '_') {
                        y = maxHeight - 2 - lineHeight;
                        i++;
                    } else if (charBuffer[i] == 'R') {
                        color = 16711680;
                        i++;
                    } else if (charBuffer[i] == 'G') {
                        color = 65280;
                        i++;
                    } else if (charBuffer[i] == 'B') {
                        color = 255;
                        i++;
                    } else if (charBuffer[i] == 'Y') {
                        color = 16764928;
                        i++;
                    } else if (charBuffer[i] == 'W') {
                        color = 16777215;
                        i++;
                    }
                    // A marker can be the last character, so the index is checked again before
                    // reading the next one.
                    if (i >= text.length()) {
                        break;
                    }
                    // N is checked after the chain, so a colour letter followed by N cancels
                    // within one pass (for example "RN"). continue re-tests the wrap condition
                    // without drawing.
                    if (charBuffer[i] == 'N') {
                        color = menu.normalColor;
                        i++;
                        continue;
                    }
                    RandomUtil.graphics.setColor(color);
                    RandomUtil.graphics.drawChar(charBuffer[i], x, y, 0);
                    x += RandomUtil.graphics.getFont().charWidth(charBuffer[i]);
                    i++;
                }
            }
            // Presented once, with no wait; an empty text draws and presents nothing.
            canvas.present();
        }
    }

    // autoMode=true: each page stays 300 ms; otherwise up to 20.3 s.
    // A page can be skipped with a key; showSoftKeys waits for a key.
    private boolean drawTextAnimated(Menu menu, String text, boolean autoMode) {
        RandomUtil.graphics.setFont(BattleScreen.smallFont);
        int drawX = menu.x;
        int drawY = menu.y;
        int maxWidth = menu.width;
        int maxHeight = menu.height;

        text.getChars(0, text.length(), charBuffer, 0);
        int i = 0;

        int charWidth = RandomUtil.graphics.getFont().charWidth('国');  // "国"字宽度
        int lineHeight = RandomUtil.graphics.getFont().getHeight();  // 行高
        int horizPadding = (maxWidth - maxWidth / charWidth * charWidth) >> 1;  // 宽度除不尽部分的一半
        int currentX = drawX + horizPadding;  // 行起始X
        int areaWidth = maxWidth - (horizPadding << 1) + 4;

        // The two soft-key label boxes are each two wide glyphs plus 4 pixels wide, drawn at the
        // bottom corners. softKeysSwapped puts label 0 on the right instead of the left.
        if (menu.showSoftKeys) {
            RandomUtil.graphics.setColor(16777215);
            RandomUtil.graphics.fillRect(1, BattleScreen.screenHeight - (lineHeight + 2) - 1, (charWidth << 1) + 4, lineHeight + 2);
            RandomUtil.graphics.fillRect(BattleScreen.screenWidth - ((charWidth << 1) + 4) - 1, BattleScreen.screenHeight - (lineHeight + 2) - 1, (charWidth << 1) + 4, lineHeight + 2);
            RandomUtil.graphics.setColor(0);
            RandomUtil.graphics.drawRect(0, BattleScreen.screenHeight - (lineHeight + 2) - 2, (charWidth << 1) + 4, lineHeight + 2);
            RandomUtil.graphics.drawRect(BattleScreen.screenWidth - ((charWidth << 1) + 4) - 2, BattleScreen.screenHeight - (lineHeight + 2) - 2, (charWidth << 1) + 4, lineHeight + 2);
            if (RandomUtil.softKeysSwapped) {
                RandomUtil.graphics.drawString(menu.softKeyLabels[0], BattleScreen.screenWidth - (charWidth + 3), BattleScreen.screenHeight - (lineHeight + 1), 17);
                RandomUtil.graphics.drawString(menu.softKeyLabels[1], charWidth + 3, BattleScreen.screenHeight - (lineHeight + 1), 17);
            } else {
                RandomUtil.graphics.drawString(menu.softKeyLabels[0], charWidth + 3, BattleScreen.screenHeight - (lineHeight + 1), 17);
                RandomUtil.graphics.drawString(menu.softKeyLabels[1], BattleScreen.screenWidth - (charWidth + 3), BattleScreen.screenHeight - (lineHeight + 1), 17);
            }
        }
        // One pass per page: the box is cleared, filled as far as fits, then held. An empty text
        // skips straight to reset and returns the current confirm state.
        while (i < text.length()) {
            fillColorRect(menu.x - 1, menu.y - 1, menu.width + 2, menu.height + 2, menu.backgroundColor);
            int textAreaHeight = drawY;
            int amount = drawY + maxHeight - lineHeight;
            if (textAreaHeight > amount) amount = textAreaHeight + 1;
            for (int y = textAreaHeight; y < amount; y += lineHeight) {
                int x = currentX;
                while (x < areaWidth + currentX - charWidth && i < text.length()) {
                    if (charBuffer[i] == '|') {
                        x = currentX + 2;
                        y += lineHeight;
                        i++;
                    } else if (charBuffer[i] == '<') {
                        x = currentX + 2;
                        i++;
                    } else if (charBuffer[i] == '>') {
                        x = areaWidth - 2;
                        for (int j = i + 1; j < text.length(); j++) {
                            x -= RandomUtil.graphics.getFont().charWidth(charBuffer[j]);
                        }
                        i++;
                    } else if (charBuffer[i] == '_') {
                        y = maxHeight - 2 - lineHeight;
                        i++;
                    } else if (charBuffer[i] == 'R') {
                        // The colour is stored in menu.textColor, so it carries over onto the next
                        // page until N or the menu reset.
                        menu.textColor = 16711680;
                        i++;
                    } else if (charBuffer[i] == 'G') {
                        menu.textColor = 65280;
                        i++;
                    } else if (charBuffer[i] == 'B') {
                        menu.textColor = 255;
                        i++;
                    } else if (charBuffer[i] == 'Y') {
                        menu.textColor = 16764928;
                        i++;
                    } else if (charBuffer[i] == 'W') {
                        menu.textColor = 16777215;
                        i++;
                    }
                    if (i >= text.length()) {
                        break;
                    }
                    if (charBuffer[i] == 'N') {
                        menu.textColor = menu.normalColor;
                        i++;
                        continue;
                    }
                    RandomUtil.graphics.setColor(menu.textColor);
                    RandomUtil.graphics.drawChar(charBuffer[i], x, y, 0);
                    x += RandomUtil.graphics.getFont().charWidth(charBuffer[i]);
                    i++;
                }
            }
            canvas.present();
            // Keys are cleared right after the page is shown, so only a press made after that ends
            // the wait.
            RandomUtil.clearKeys();
            long timeout = System.currentTimeMillis() + 300;
            if (!autoMode) timeout += 20000;
            // With showSoftKeys the timeout is ignored and only confirm or cancel moves on. The
            // break comes before the next frame's clearKeys, so the pressed key is still readable
            // at the return.
            while (menu.showSoftKeys || System.currentTimeMillis() < timeout) {
                if (RandomUtil.isCancelPressed() || RandomUtil.isConfirmPressed()) break;
                RandomUtil.beginFrame();
                RandomUtil.clearKeys();
                RandomUtil.endFrame();
            }
        }
        // menu.reset() runs before the confirm state is read for the result.
        menu.reset();
        return RandomUtil.isConfirmPressed();
    }
}
