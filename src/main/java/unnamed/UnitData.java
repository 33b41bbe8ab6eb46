/*
 * Holds the campaign state and the fixed unit catalogue used by the battle code, including
 * chapter, score, base health and the shake offset that Tower2 subtracts when drawing. Catalogue
 * data sits in parallel arrays: unitNames, unitDescriptions and unitCosts each have 12 entries,
 * while upgradeTexts, upgradeCosts and unitLevels each have 8. The starting grid, unit layout,
 * upgrade table and unit levels are written twice, once in the field initializers and constructor
 * and again in reset, so both copies must be kept equal when either changes.
 */
package unnamed;

public final class UnitData {
   public boolean started;
   public int gold;
   public int wave;
   /**
    * chapter and section both count from 1, not 0, and reset returns them to 1.
    */
   public int chapter = 1;
   public int section = 1;
   public int kills = 0;
   public int progress = 0;
   public int score = 0;
   public int baseHealth = 125;
   public int selectedUnit;
   public int selectedCell;

   // 单位名称（12个）
   public String[] unitNames = new String[]{
      "\u6218\u9f13",          // 战鼓
      "\u706b\u9f99\u9f13",  // 火龙鼓
      "\u94c1\u7532\u5175",    // 铁甲兵
      "\u94c1\u9a91\u5175",    // 铁骑兵
      "\u5f13\u7bad\u624b",    // 弓箭手
      "\u8fde\u5f29\u624b",    // 连弩手
      "\u6563\u5c04\u5f29\u624b", // 散射弩手
      "\u672f\u58eb",          // 术士
      "\u519b\u5e08",          // 军师
      "\u5deb\u5e08",          // 巫师
      "\u6295\u77f3\u8f66",    // 投石车
      "\u706b\u77f3\u8f66"     // 火石车
   };

   // 单位描述（12个）
   public String[] unitDescriptions = new String[]{
      // 0 战鼓
      "\u6bcf\u8fc7\u4e00\u6bb5\u65f6\u95f4\u5c06\u4f1a\u589e\u52a0\u6218\u610f\u503c"
      + "\u3002\u6218\u6b7b\u524d\u4f1a\u81ea\u7206\u4e0e\u654c\u4eba\u540c\u5f52\u4e8e\u5c3d\u3002",
      // 1 火龙鼓
      "\u6bcf\u8fc7\u4e00\u6bb5\u65f6\u95f4\u5c06\u4f1a\u589e\u52a0\u53cc\u500d\u6218\u610f\u503c"
      + "\u3002\u6218\u6b7b\u524d\u4f1a\u81ea\u7206\u4e0e\u654c\u4eba\u540c\u5f52\u4e8e\u5c3d\u3002",
      // 2 铁甲兵
      "\u53ef\u963b\u6321\u654c\u4eba\u4e00\u6bb5\u65f6\u95f4"
      + "\u5e76\u4e0e\u654c\u4eba\u8fdb\u884c\u8089\u640f\u6218\u3002",
      // 3 铁骑兵
      "\u53ef\u963b\u6321\u654c\u4eba\u5f88\u957f\u4e00\u6bb5\u65f6\u95f4"
      + "\u5e76\u4e0e\u654c\u4eba\u8fdb\u884c\u8089\u640f\u6218\u3002",
      // 4 弓箭手
      "\u5c04\u51fa\u4e00\u652f\u5f13\u7bad\u653b\u51fb\u654c\u4eba\u3002",
      // 5 连弩手
      "\u5c04\u51fa\u4e24\u652f\u5f13\u7bad\u653b\u51fb\u654c\u4eba\u3002",
      // 6 散射弩手
      "\u4ee5\u672c\u4f53\u4e3a\u4e2d\u5fc3\u5411\u4e09\u884c\u540c\u65f6\u5c04\u51fa\u4e00\u652f\u5f13\u7bad\u653b\u51fb\u654c\u4eba\u3002",
      // 7 术士
      "\u6253\u51fa\u4e00\u9897\u51b0\u5f39\u653b\u51fb\u654c\u4eba"
      + "\uff0c\u6240\u9020\u6210\u7684\u4f24\u5bb3\u8f83\u5c0f\uff0c"
      + "\u4f46\u53ef\u4f7f\u654c\u4eba\u51cf\u901f\u6162\u884c\u3002",
      // 8 军师
      "\u8f85\u52a9\u5355\u4f4d\uff0c\u53ef\u4f7f\u5c04\u51fa\u7684\u5f13\u7bad\u71c3\u70e7"
      + "\uff0c\u5bf9\u654c\u4eba\u9020\u6210\u53cc\u500d\u4f24\u5bb3\u3002",
      // 9 巫师
      "\u9b54\u6cd5\u5355\u4f4d\uff0c\u653b\u51fb\u529b\u4f4e"
      + "\uff0c\u6bcf\u6b21\u653b\u51fb\u6709\u4e00\u5b9a\u51e0\u7387"
      + "\u628a\u654c\u65b9\u77f3\u5316\u3002",
      // 10 投石车
      "\u53ef\u6295\u63b7\u77f3\u5934\u5411\u654c\u4eba"
      + "\u8fdb\u884c\u653b\u51fb\uff0c\u5a01\u529b\u5927\u4f46"
      + "\u52a8\u4f5c\u7f13\u6162\u3002",
      // 11 火石车
      "\u53ef\u6295\u63b7\u706b\u7130\u77f3\u5411\u4e00\u5927\u7247\u654c\u4eba"
      + "\u8fdb\u884c\u653b\u51fb\uff0c\u5a01\u529b\u5927\u4f46"
      + "\u52a8\u4f5c\u7f13\u6162\u3002"
   };

   // 关卡提示（11个）：GameView.showPanel(-1) 按关卡读取下标 2、5、7、8、10、3，其余为空
   public String[] hints = new String[]{
      "",  // 0
      "",  // 1
      "\u5148\u5efa\u9020\u6218\u9f13\u4ea7\u751f\u6218\u610f\uff0c\u518d\u5728\u654c\u519b\u6765\u8def\u4e0a\u5efa\u9020\u5f13\u7bad\u624b\u3002",  // 2 第一关
      "\u519b\u5e08\u53ef\u4f7f\u7ecf\u8fc7\u7684\u5f13\u7bad\u71c3\u70e7\uff0c\u9020\u6210\u53cc\u500d\u4f24\u5bb3\u3002",  // 3 第六关
      "",  // 4
      "\u94c1\u7532\u5175\u548c\u94c1\u9a91\u5175\u53ef\u5728\u524d\u6392\u963b\u6321\u654c\u4eba\uff0c\u4fdd\u62a4\u540e\u6392\u7684\u5f13\u7bad\u624b\u3002",  // 5 第二关
      "",  // 6
      "\u523a\u5ba2\u4f1a\u8df3\u8fc7\u7b2c\u4e00\u4e2a\u963b\u6321\u7684\u5175\u79cd\uff0c\u540e\u6392\u4e5f\u8981\u5e03\u7f6e\u5175\u529b\u3002",  // 7 第三关
      "\u6295\u77f3\u8f66\u548c\u706b\u77f3\u8f66\u653b\u51fb\u8303\u56f4\u5e7f\uff0c\u9002\u5408\u5bf9\u4ed8\u6210\u7fa4\u7684\u654c\u4eba\u3002",  // 8 第四关
      "",  // 9
      "\u6b66\u5c06\u8840\u91cf\u8fc7\u534a\u65f6\u4f1a\u53ec\u5524\u5200\u5175\uff0c\u672f\u58eb\u53ef\u4ee5\u4f7f\u654c\u4eba\u51cf\u901f\u3002"  // 10 第五关
   };

   // 单位费用（12个）
   public int[] unitCosts = new int[]{
      50, 100, 50, 100, 100, 200, 300, 100, 100, 200, 200, 400
   };

   /**
    * With 2 columns and 2 rows the grid has 4 cells, which matches maxUnits; reset restores all
    * three together.
    */
   public int gridColumns = 2;
   public int gridRows = 2;
   public int maxUnits = 4;

   /**
    * Twelve rows of pairs; apart from the first two, every row starts with -1, and every second
    * value starts at 0.
    */
   public int[][] unitLayout = new int[][]{
      {0, 0}, {4, 0}, {-1, 0}, {-1, 0},
      {-1, 0}, {-1, 0}, {-1, 0}, {-1, 0},
      {-1, 0}, {-1, 0}, {-1, 0}, {-1, 0}
   };

   // 升级说明（8条）
   public String[] upgradeTexts = new String[]{
      "\u53ef\u4f7f\u5efa\u9020\u680f\u6269\u5927\u81f35\u683c",          // 0
      "\u53ef\u4f7f\u5efa\u9020\u680f\u6269\u5927\u81f36\u683c",          // 1
      "\u53ef\u4f7f\u5efa\u9020\u680f\u6269\u5927\u81f37\u683c",          // 2
      "\u53ef\u4f7f\u5efa\u9020\u680f\u6269\u5927\u81f38\u683c",          // 3
      "\u6563\u5c04\u5f29\u624b\uff1a\u4ee5\u672c\u4f53\u4e3a\u4e2d\u5fc3"
         + "\u5411\u4e09\u884c\u540c\u65f6\u5c04\u51fa\u4e00\u652f\u5f13"
         + "\u7bad\u653b\u51fb\u654c\u4eba\u3002",                         // 4
      "\u706b\u77f3\u8f66\uff1a\u53ef\u6295\u63b7\u706b\u7130\u77f3\u5411"
         + "\u4e00\u5927\u7247\u654c\u4eba\u8fdb\u884c\u653b\u51fb"
         + "\uff0c\u5a01\u529b\u867d\u5927\u4f46\u52a8\u4f5c\u8fc7\u4e8e"
         + "\u7f13\u6162\u3002",                                             // 5
      "\u5deb\u5e08\uff1a\u9b54\u6cd5\u5355\u4f4d\uff0c\u653b\u51fb\u529b"
         + "\u4f4e\uff0c\u6bcf\u6b21\u653b\u51fb\u6709\u4e00\u5b9a\u51e0\u7387"
         + "\u628a\u654c\u65b9\u77f3\u5316\u3002",                         // 6
      "\u706b\u9f99\u9f13\uff1a\u6bcf\u8fc7\u4e00\u6bb5\u65f6\u95f4\u5c06"
         + "\u4f1a\u589e\u52a0\u53cc\u500d\u6218\u610f\u503c\u3002\u6218"
         + "\u6b7b\u524d\u4f1a\u81ea\u7206\u4e0e\u654c\u4eba\u540c\u5f52"
         + "\u4e0e\u5c3d\u3002"                                             // 7
   };

   /**
    * Five rows of three values each; reset replaces this table with a fresh array holding the same
    * rows.
    */
   public int[][] upgradeTable = new int[][]{
      {0, 0, 12},
      {4, 0,  6},
      {5, 0, 11},
      {6, 0,  9},
      {7, 0,  1}
   };

   /**
    * Eight costs, the same count as upgradeTexts, so both can be indexed 0 to 7.
    */
   public int[] upgradeCosts = new int[]{80, 200, 500, 1000, 1000, 1500, 1000, 1000};

   /**
    * Eight slots: the constructor puts 0 and 4 in the first two and -1 in the rest.
    */
   public int[] unitLevels = new int[8];

   /**
    * Tower2.paint subtracts this from every sprite's y, so a positive value raises enemies on
    * screen.
    */
   public int shakeOffset;
   public int shakeFrames;

   public UnitData() {
      this.unitLevels[0] = 0;
      this.unitLevels[1] = 4;
      // The loop starts at 2 because the first two slots already hold their starting values.
      for (int i = 2; i < this.unitLevels.length; ++i) {
         this.unitLevels[i] = -1;
      }
   }

   /**
    * gold, wave, selectedUnit, selectedCell, shakeOffset and shakeFrames are not touched here and
    * keep their values across a reset.
    */
   public final void reset() {
      this.started = false;
      this.chapter = 1;
      this.section = 1;
      this.kills = 0;
      this.progress = 0;
      this.score = 0;
      this.baseHealth = 125;
      this.gridColumns = 2;
      this.gridRows = 2;
      this.maxUnits = 4;
      // A new array replaces the old one, so any caller still holding the previous unitLayout
      // keeps its modified rows.
      this.unitLayout = new int[][]{
         {0, 0}, {4, 0}, {-1, 0}, {-1, 0},
         {-1, 0}, {-1, 0}, {-1, 0}, {-1, 0},
         {-1, 0}, {-1, 0}, {-1, 0}, {-1, 0}
      };
      this.upgradeTable = new int[][]{
         {0, 0, 12}, {4, 0, 6}, {5, 0, 11}, {6, 0, 9}, {7, 0, 1}
      };
      // Unlike the two tables above, unitLevels is overwritten in place rather than reallocated,
      // so holders of the array see the reset values.
      this.unitLevels[0] = 0;
      this.unitLevels[1] = 4;
      for (int i = 2; i < this.unitLevels.length; ++i) {
         this.unitLevels[i] = -1;
      }
   }
}
