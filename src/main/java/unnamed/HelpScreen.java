/*
 * Shows a help menu of six topic rows, each drawn from its own image, with a highlight bar that
 * the up and down keys move. Confirming a topic opens a 56-pixel gap below its row by sliding
 * neighbouring rows apart over several updates, then scrolls that topic's wrapped text upward
 * inside the gap. A slide runs when the screen opens and again after the exit key, driven by
 * phase, slideVelocity and slideX, and keys are ignored until it ends. The phase steps advance in
 * draw while slideX moves in update, so a slide only finishes when both are called. Once the exit
 * slide ends, update shows screen 3 or 7.
 */
package unnamed;

import J2ME.Screen;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpScreen implements Screen
{
    // One text per help topic; "~" separates the lines of a text
    private static String[] helpTexts =
    {
    "方向键上（或数字键2）：选择框向上移动/菜单指令向上移动；~方向键下（或数字键8）：选择框向下移动/菜单指令向下移动；~方向键左（或数字键4）：选择框向左移动/菜单指令向左移动；~方向键右（或数字键6）：选择框向右移动/菜单指令向右移动；~导航键（或数字键5）：确定~右软键：取消/返回~左软件：建造及升级菜单",

    "铁甲兵：近战单位，攻击力低，防御高。~铁骑兵：近战单位，攻击力低，防御高。~弓箭手：远战单位，攻击力低，防御低，每次发射一支箭于一行。~连弩手：远战单位，攻击力普通，防御低，每次发射两支箭于一行。~散射弩手：远战单位，攻击力普通，防御低，每次发射三支箭于三行。~投石车：远战单位，攻击力强，攻击速度慢，攻击范围广。可以范围攻击敌人。~火石车：远战单位，攻击力强，攻击速度慢，攻击范围广。可以范围攻击敌人，比投石车威力更大。~战鼓：可以产生战意，战意可以被用来训练士兵。~火龙鼓：可以产生战鼓双倍的战意。~术士：减速单位，攻击力低，对攻击单位减速。~军师：辅助单位，可使射出的弓箭燃烧，对敌人造成双倍伤害。~巫师：魔法单位，攻击力低，每次攻击有一定几率把敌方石化。",

    "步卒：很弱的敌军。~刀兵：攻击和防御都有所提升。~刺客：攻击普通，血值低但速度快，可以跳跃过铁甲兵攻击后面的单位。~长枪兵：比较厉害的敌军，可以攻击两个单位。~铁锤兵：非常耐打，攻击很高的敌军，好在移动速度比较慢。~武将：BOSS级的敌军，攻高血厚，可以召唤前后左右四个刀兵助战，移动较慢。~南蛮象：BOSS级敌军，血极厚，践踏技能，对所有走过的单位一脚踩死。",

    "游戏中点击左右方向键移动选择框到准备建造单位后，点击确定键后会将光标自动移动到地图中间，选择所要建造的位置后可开始建造。点击返回键可以退出当前菜单。金币最高上限为99999，而战意最高上限为9999。",

    "在每一关卡若有一个敌军进入城池，则游戏失败。",

    "游戏中每一关卡都有相对应的敌人数，每次进攻会有不同的敌人出现，玩家需要坚持敌人所有进攻数完结才可以过关。游戏的当前进度会在游戏中的屏幕上方显示。"
    };
    private Image backgroundImage;
    private Image[] helpImages;
    private int selectedIndex;
    private Vector tooltipLines;
    /**
     * 0 is closed, 1 is opening or open, and 2 is closing; update returns it from 2 to 0 once
     * panelOffset reaches 0.
     */
    private int panelState;
    /**
     * Height of the gap between rows, from 0 to 56, changed by 10 per update.
     */
    private int panelOffset;
    /**
     * Vertical offset of the topic text in the gap. It starts at 56, just below the gap's 56-pixel
     * clip, and falls as the text scrolls.
     */
    private int textScroll;
    private boolean scrolling;
    /**
     * Pixels the text moves per draw. It grows by 1 per update up to 6 while scrolling is set, and
     * code 1000 drops it back to 1.
     */
    private int scrollSpeed = 1;
    /**
     * 0 starts the slide-in, 1 and 2 run it, -1 is idle and accepts keys, and 3 and 4 run the
     * slide-out.
     */
    private int phase;
    /**
     * Used only by the phase checks in draw: phase 2 ends at 20 or more and phase 4 at 200 or
     * more.
     */
    private int slideX = 210;
    private int slideVelocity = 20;
    private boolean exitRequested;

    public HelpScreen()
    {
        // The renderer mode is switched back in update() when the screen is left with a fromBattle
        // of 0.
        GameController.instance.renderer.pressStage = 1;
        try
        {
            backgroundImage = Image.createImage("/menu/bangzhu.png");
            helpImages = new Image[6];

            for (int i = 0; i < helpImages.length; i++)
            {
                // Loads /menu/help0.png to /menu/help5.png, one image per row; this array's length
                // also bounds the selection in onKey.
                helpImages[i] = Image.createImage(new StringBuffer().append("/menu/help").append(i).append(".png").toString());
            }
        }
        catch (Exception ex)
        {
            return;
        }
    }

    public final void onKey(int keyCode)
    {
        // Keys are only handled once the slide animation has finished
        if (phase == -1) switch (keyCode)
            {
            // Codes -2 and 98 move the highlight down one topic, stopping at index 5, while the
            // panel is closed. With the panel open they set scrolling, which makes update speed up
            // the text.
            case -2:
            case 98:
                if (panelState == 0)
                {
                    int newIndex;

                    if (selectedIndex < helpImages.length - 1)
                    {
                        selectedIndex = newIndex = selectedIndex + 1;
                    }
                    else
                    {
                        newIndex = helpImages.length - 1;
                    }

                    selectedIndex = newIndex;
                    return;
                }
                else if (panelState == 1)
                {
                    scrolling = true;
                    return;
                }
                else
                {
                    return;
                }
            // Codes -1 and 116 move up one topic, stopping at 0, and do nothing unless the panel
            // is closed.
            case -1:
            case 116:
                if (panelState == 0)
                {
                    int newIndex;

                    if (selectedIndex > 0)
                    {
                        selectedIndex = newIndex = selectedIndex - 1;
                    }
                    else
                    {
                        newIndex = 0;
                    }

                    selectedIndex = newIndex;
                    return;
                }
                else
                {
                    return;
                }
            // With the panel open, only the close starts here. In any other panel state, including
            // mid-close, phase 3 starts the slide-out.
            case -7:
                exitRequested = true;

                if (panelState == 1)
                {
                    panelState = 2;
                    return;
                }
                else
                {
                    phase = 3;
                    GameController.instance.renderer.pressStage = 2;
                    return;
                }
            case -6:
            case -5:
            case 103:
                // Opening needs the gap fully shut, so a press while the panel is closing is
                // ignored.
                if (panelState == 0 && panelOffset == 0)
                {
                    panelState = 1;
                    // Splits the topic into the lines that draw shows, passing width 157 and "~"
                    // as the separator.
                    tooltipLines = StringUtils.wrapText(helpTexts[selectedIndex], Fonts.font, 157, "~");
                    textScroll = 56;
                    return;
                }
                else if (panelState == 1)
                {
                    panelState = 2;
                    return;
                }
                else
                {
                    return;
                }
            // Code 1000 stops the speed-up and returns the text to its slowest speed.
            case 1000:
                scrollSpeed = 1;
                scrolling = false;
                return;
            default:
                return;
        }
    }

    public final void update()
    {
        int divisorAccumulator;

        // Runs outside phase -1. For example, a velocity of 15 lowers slideX by 15, -4 raises it
        // by 4, and 0 leaves it alone.
        if (phase > -1)
        {
            // Move slideX one step per unit of velocity, against its sign
            divisorAccumulator = Math.abs(slideVelocity);

            do
            {
                if (slideVelocity < 0 && divisorAccumulator > 0)
                {
                    ++slideX;
                }
                else if (slideVelocity > 0 && divisorAccumulator > 0)
                {
                    --slideX;
                }

                if (divisorAccumulator > 0)
                {
                    --divisorAccumulator;
                }
            }
            while (divisorAccumulator > 0);
        }

        // Leaves after the exit key once the slide-out is over (at once if the key closed a topic),
        // and resets the slide so a new visit starts from 210 again.
        if (exitRequested && phase == -1)
        {
            // Screen 3 when fromBattle is 0, otherwise screen 7.
            if (GameController.instance.fromBattle == 0)
            {
                GameController.instance.renderer.pressStage = 1;
                GameController.instance.showScreen(3);
            }
            else
            {
                GameController.instance.showScreen(7);
            }

            phase = 0;
            slideX = 210;
            slideVelocity = 20;
        }

        // Opening adds 10 per update, clamped to 56: 10, 20, 30, 40, 50, 56.
        if (panelState == 1)
        {
            if (panelOffset < 56)
            {
                panelOffset += 10;

                if (panelOffset >= 56)
                {
                    panelOffset = 56;
                }
            }
        }
        else if (panelState == 2)
        {
            // From 56, closing goes 46, 36, 26, 16, 6 and then clamps at 0. That marks the panel
            // closed again, which re-enables confirm and the up and down keys.
            panelOffset -= 10;

            if (panelOffset <= 0)
            {
                panelOffset = 0;
                panelState = 0;
            }
        }

        // Speed rises by one per update while scrolling, capped at 6.
        if (scrolling && scrollSpeed < 6)
        {
            ++scrollSpeed;
        }
    }

    public final void draw(Graphics graphics)
    {
        // Fills the 320x240 screen, then centres the background at the top; anchor 17 is
        // HCENTER|TOP.
        graphics.setColor(200, 119, 41);
        graphics.fillRect(0, 0, 320, 240);
        graphics.drawImage(backgroundImage, 160, 0, 17);

        if (panelState > 0)
        {
            // Keeps rows pushed by the open gap inside the band from y 54 to 164.
            graphics.setClip(0, 54, 320, 110);
        }

        graphics.setColor(11756576);
        int rowNumber;

        // Draws a dark line at y 54 + 18*row for each of seven row slots, and the next loop adds a
        // light line one pixel lower. With a panel open, topics 0 to 2 push the rows below the
        // selected one down by panelOffset. Topics 3 to 5 push the selected row and those above it
        // up, so the gap always opens just below the selected row. For example, with topic 1 fully
        // open, row 2's line moves from 90 to 146.
        for (rowNumber = 0; rowNumber < 7; ++rowNumber)
        {
            if (panelState > 0)
            {
                if (selectedIndex < 3)
                {
                    if (rowNumber > selectedIndex)
                    {
                        graphics.fillRect(0, 94 + rowNumber * 18 + panelOffset - 40, 320, 1);
                    }
                    else
                    {
                        graphics.fillRect(0, 94 + rowNumber * 18 - 40, 320, 1);
                    }
                }
                else if (selectedIndex > 2)
                {
                    if (rowNumber < selectedIndex + 1)
                    {
                        graphics.fillRect(0, 94 + rowNumber * 18 - panelOffset - 40, 320, 1);
                    }
                    else
                    {
                        graphics.fillRect(0, 94 + rowNumber * 18 - 40, 320, 1);
                    }
                }
            }
            else
            {
                graphics.fillRect(0, 94 + rowNumber * 18 - 40, 320, 1);
            }
        }

        graphics.setColor(14783039);

        for (rowNumber = 0; rowNumber < 7; ++rowNumber)
        {
            if (panelState > 0)
            {
                if (selectedIndex < 3)
                {
                    if (rowNumber > selectedIndex)
                    {
                        graphics.fillRect(0, 95 + rowNumber * 18 + panelOffset - 40, 320, 1);
                    }
                    else
                    {
                        graphics.fillRect(0, 95 + rowNumber * 18 - 40, 320, 1);
                    }
                }
                else if (selectedIndex > 2)
                {
                    if (rowNumber < selectedIndex + 1)
                    {
                        graphics.fillRect(0, 95 + rowNumber * 18 - panelOffset - 40, 320, 1);
                    }
                    else
                    {
                        graphics.fillRect(0, 95 + rowNumber * 18 - 40, 320, 1);
                    }
                }
            }
            else
            {
                graphics.fillRect(0, 95 + rowNumber * 18 - 40, 320, 1);
            }
        }

        graphics.setColor(9587213);

        // The 16-pixel highlight sits at 56 + 18*selectedIndex and moves up with its row only for
        // topics 3 to 5. For example, topic 4 fully open puts it at 128 - 56 = 72.
        if (panelState > 0 && selectedIndex > 2)
        {
            graphics.fillRect(0, 96 + selectedIndex * 18 - panelOffset - 40, 320, 16);
        }
        else
        {
            graphics.fillRect(0, 96 + selectedIndex * 18 - 40, 320, 16);
        }

        // Six topic images sit at 57 + 18*row and shift by the same rules as the lines.
        for (rowNumber = 0; rowNumber < 6; ++rowNumber)
        {
            if (panelState > 0)
            {
                if (selectedIndex < 3)
                {
                    if (rowNumber > selectedIndex)
                    {
                        graphics.drawImage(helpImages[rowNumber], 160, 97 + rowNumber * 18 + panelOffset - 40, 17);
                    }
                    else
                    {
                        graphics.drawImage(helpImages[rowNumber], 160, 97 + rowNumber * 18 - 40, 17);
                    }
                }
                else if (selectedIndex > 2)
                {
                    if (rowNumber <= selectedIndex)
                    {
                        graphics.drawImage(helpImages[rowNumber], 160, 97 + rowNumber * 18 - panelOffset - 40, 17);
                    }
                    else
                    {
                        graphics.drawImage(helpImages[rowNumber], 160, 97 + rowNumber * 18 - 40, 17);
                    }
                }
            }
            else
            {
                graphics.drawImage(helpImages[rowNumber], 160, 97 + rowNumber * 18 - 40, 17);
            }
        }

        // Text is drawn only once the gap is fully open.
        if (panelState == 1 && panelOffset == 56)
        {
            // The base shift is 0 when the rows below moved down and -56 when the rows above moved
            // up, so the clip starts just under the selected row. For topic 4 that is -56 + 56 +
            // 5*18 = 90.
            rowNumber = 0;

            if (selectedIndex > 2)
            {
                rowNumber = -56;
            }

            graphics.setColor(16777215);
            graphics.setClip(0, rowNumber + 96 + (selectedIndex + 1) * 18 - 40, 320, 56);
            int labelIndex;

            for (labelIndex = 0; labelIndex < tooltipLines.size(); ++labelIndex)
            {
                // Anchor 20 is TOP|LEFT. Each line sits lineHeight below the previous one, and all
                // lines are offset by textScroll.
                graphics.drawString((String)tooltipLines.elementAt(labelIndex), 82, rowNumber + 96 + (selectedIndex + 1) * 18 + labelIndex * Fonts.lineHeight + textScroll - 40, 20);
            }

            // Scroll the text upwards and restart once it has left the panel
            if (tooltipLines.size() * Fonts.lineHeight + textScroll > 0)
            {
                textScroll -= scrollSpeed;
            }
            else
            {
                // With 3 lines of height h, this restart happens once textScroll is at most -3h.
                textScroll = 56;
            }
        }

        // The clip is reset before the side bars so that the gap's clip does not cut them.
        graphics.setClip(0, 0, 320, 240);
        GameController.instance.renderer.drawSideBars(graphics, 0, 0);
        GameController.instance.renderer.drawSideBars(graphics, 1, 1);

        // The slide-in advances here once per draw. Phase 1 lowers the velocity through 20, 15,
        // 10, 5 and 0, then hands over to phase 2.
        if (phase == 0)
        {
            phase = 1;
        }

        if (phase == 1 && slideVelocity > 0)
        {
            slideVelocity -= 5;

            if (slideVelocity <= 0)
            {
                phase = 2;
            }
        }

        // Phase 2 lowers the velocity toward -5, which makes update raise slideX. It ends the
        // slide with velocity 0 as soon as slideX is at least 20, after which onKey acts.
        if (phase == 2)
        {
            if (slideVelocity > -5)
            {
                --slideVelocity;
            }

            if (slideX >= 20)
            {
                slideVelocity = 0;
                phase = -1;
            }
        }

        // Phase 3 raises the velocity by one per draw up to 6, so update lowers slideX by 1, then
        // 2, and so on up to 6.
        if (phase == 3 && slideVelocity < 6)
        {
            ++slideVelocity;

            if (slideVelocity >= 6)
            {
                phase = 4;
            }
        }

        // Phase 4 lowers the velocity by 2 per draw, from 4 down to -20, so slideX climbs back. At
        // 200 or more the phase returns to -1, and the next update leaves the screen.
        if (phase == 4)
        {
            if (slideVelocity > -20)
            {
                slideVelocity -= 2;
            }

            if (slideX >= 200)
            {
                phase = -1;
            }
        }
    }
}
