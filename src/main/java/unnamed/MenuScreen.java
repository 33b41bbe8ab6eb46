/*
 * Runs the title menu. A wipe reveals the footer, the player cycles through six labels with left
 * and right and confirms one, and the title slides up before the chosen screen is shown. state 1
 * is the wipe, during which menu keys are ignored; state 0 shows the current label with bobbing
 * arrows. onKey only sets flags, update advances the slide and switches screens, and draw runs the
 * wipe, bob and slide-back animations and finally the renderer's panel on top.
 */
package unnamed;

import J2ME.Screen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen implements Screen {
    private Image background;
    private Image title;
    private Image footer;
    private Image[] labelImages;
    private Image[] arrowImages;

    // 菜单状态
    private int state = 1;

    // 是否选择
    private boolean selecting;

    // 当前项
    private int selectedIndex;

    /**
     * Title lift in pixels. update raises it by 20 while selecting; otherwise draw lowers it by 20
     * twice per frame. It stays a multiple of 20, so it settles at exactly 0.
     */
    private int slideOffset = 0;
    /**
     * 0 while bobOffset rises to 4, and 1 while it falls back to 0.
     */
    private int bobDirection;
    private int bobOffset;
    /**
     * Width of the wipe clip. It grows 40 pixels per frame up to 320 and is reset to 0 when the
     * wipe ends.
     */
    private int clipWidth;
    private UnitData gameData;

    public MenuScreen() {
        // The menu track starts before images load, and the soft-key bars show after.
        GameController.instance.music.play(0);
        this.gameData = GameController.instance.renderer.gameData;
        this.loadImages();
        GameController.instance.renderer.pressStage = 1;
    }

    public final void onKey(int keyCode) {
        // While the renderer shows a message panel, only the confirm keys reach it, closing it
        // once its text is ready. Every key is consumed here, so the menu does not move.
        if (GameController.instance.renderer.panelVisible && GameController.instance.renderer.messageIndex > -1) {
            switch (keyCode) {
                case 103:
                case -5:
                    if (GameController.instance.renderer.textReady) {
                        GameController.instance.renderer.panelState = 1;
                    }
                    break;
            }
            return;
        }

        // Choices are read only in state 0, so presses made during the wipe are dropped.
        if (this.state == 0) {
            switch (keyCode) {
                case 103:
                case -5:
                case -6:
                    // Item 1 is refused with panel 16 when progress is below 31; update repeats the
                    // same test.
                    if (this.selectedIndex == 1 && (this.gameData.progress < 31)) {
                        GameController.instance.renderer.showPanel(16, false);
                        return;
                    }
                    // The screen change happens later, in update, once the slide finishes.
                    this.selecting = true;
                    break;
                // Left wraps from item 0 to the last of the six labels, and right wraps from the
                // last back to 0. Both restart the wipe.
                case -3:
                case 102:
                    this.state = 1;
                    if (this.selectedIndex > 0) {
                        this.selectedIndex--;
                    } else {
                        this.selectedIndex = this.labelImages.length - 1;
                    }
                    break;
                case -4:
                case 104:
                    this.state = 1;
                    if (this.selectedIndex < this.labelImages.length - 1) {
                        this.selectedIndex++;
                    } else {
                        this.selectedIndex = 0;
                    }
                    break;
            }
        }
    }

    public final void update() {
        // Seven updates at 20 pixels carry slideOffset from 0 to 140. The chosen screen is shown
        // on the update that reaches 140.
        if (this.selecting && this.slideOffset < 140) {
            this.slideOffset += 20;
            if (this.slideOffset >= 140) {
                // Index 0 resets the game data before screen 7. Indexes 2 and 3 clear fromBattle
                // before screens 6 and 4. Indexes 4 and 5 go straight to screens 5 and 9.
                switch (this.selectedIndex) {
                    case 0:
                        this.gameData.reset();
                        GameController.instance.showScreen(7);
                        break;
                    case 1:
                        // Reached only if progress is below 31 despite the guard in onKey, in which
                        // case the game data is reset first.
                        if (this.gameData.progress < 31) {
                            this.gameData.reset();
                        }
                        GameController.instance.showScreen(7);
                        break;
                    case 2:
                        GameController.instance.fromBattle = 0;
                        GameController.instance.showScreen(6);
                        break;
                    case 3:
                        GameController.instance.fromBattle = 0;
                        GameController.instance.showScreen(4);
                        break;
                    case 4:
                        GameController.instance.showScreen(5);
                        break;
                    case 5:
                        GameController.instance.showScreen(9);
                        break;
                    default:
                        break;
                }
                this.selecting = false;
                // Leaves the title 100 pixels up so draw slides it back. It is drawn at 100, 60
                // and 20, and then rests at 0.
                this.slideOffset = 100;
            }
        }
    }

    public final void draw(Graphics g) {
        g.drawImage(this.background, 160, 120, Graphics.HCENTER | Graphics.VCENTER);
        // The title rises by slideOffset. It is drawn before the clip is set, so the wipe never
        // cuts it.
        g.drawImage(this.title, 12, 5 - this.slideOffset, Graphics.LEFT | Graphics.TOP);

        if (!this.selecting && (this.slideOffset > 0)) {
            this.slideOffset -= 20;
        }

        // Wipe: only the footer is drawn under this clip. The clip is drawn at widths 0, 40, ...,
        // 320 over nine frames, and the frame at 320 switches the menu to state 0.
        if (this.state == 1) {
            // 裁剪
            g.setClip(0, 0, this.clipWidth, 240);
            // 裁剪边界
            if (this.clipWidth < 320) {
                this.clipWidth += 40;
            } else {
                this.state = 0;
                this.clipWidth = 0;
            }
        }

        // 绘制页脚
        g.drawImage(this.footer, 0, 230, Graphics.BOTTOM | Graphics.LEFT);

        // 取消裁剪
        g.setClip(0, 0, 320, 240);

        // 显示当前
        if (this.state == 0) {
            // The label and arrows appear only when the wipe is over. The arrows sit beside the
            // label and move outward by bobOffset.
            g.drawImage(this.labelImages[this.selectedIndex], 70, 218, Graphics.BOTTOM | Graphics.HCENTER);
            g.drawImage(this.arrowImages[0], 30 - this.bobOffset, 218, Graphics.RIGHT | Graphics.BOTTOM);
            g.drawImage(this.arrowImages[1], 110 + this.bobOffset, 218, Graphics.LEFT | Graphics.BOTTOM);
        }

        // 箭头来回摆动
        if (this.bobDirection == 0) {
            // bobOffset climbs from 0 to 4, holds for one frame while the direction flips, falls
            // back to 0 and holds again, giving a ten-frame cycle.
            if (this.bobOffset < 4) {
                this.bobOffset += 1;
            } else {
                this.bobDirection = 1;
            }
        } else if (this.bobOffset > 0) {
            this.bobOffset -= 1;
        } else {
            this.bobDirection = 0;
        }

        // 屏幕滑动
        if (!this.selecting && (this.slideOffset > 0)) {
            this.slideOffset -= 20;
        }

        // Drawn last so that any panel covers the menu.
        GameController.instance.renderer.drawPanel(g);
    }

    private void loadImages() {
        // A failed load prints the stack trace and leaves the remaining images null. The six
        // labels come from wenzi0 to wenzi5, and the two arrows from jiantou1 and jiantou2.
        try {
            // 菜单
            this.background = Image.createImage("/start.png"); //$NON-NLS-1$
            // 标头
            this.title = Image.createImage("/menu/biaoti.png"); //$NON-NLS-1$
            // 页脚
            this.footer = Image.createImage("/menu/wenzidi.png"); //$NON-NLS-1$
            // 信息
            Image.createImage("/menu/xinxikuang.png"); //$NON-NLS-1$
            // 菜单标签
            this.labelImages = new Image[6];
            for (int i = 0; i < this.labelImages.length; ++i) {
                this.labelImages[i] = Image.createImage("/menu/wenzi" + i + ".png");
            }
            // 箭头
            this.arrowImages = new Image[2];
            for (int i = 0; i < this.arrowImages.length; ++i) {
                this.arrowImages[i] = Image.createImage("/menu/jiantou" + (i + 1) + ".png"); //$NON-NLS-1$
            }

            return;
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }
}
