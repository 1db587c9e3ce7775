/*
 * Builds and paints a vertical list of menu rows over a bottom-anchored background, inside a frame
 * box 80% of the screen wide. setRange turns a span of text ids into rows of {text id, row type},
 * dropping some ids depending on flags and reading sound and vibration state from game.audio.
 * drawMenu then places the rows between the title logo and the bottom UI frames, and picks each
 * row's font and decoration from its type and from whether it is under the cursor. The sound and
 * vibration state is read only inside setRange, so the on/off suffix on those rows stays as it was
 * when the rows were built.
 */
package unnamed;

/**
 * A menu of text rows centred on screen, with the selected row in the large font and the rest in
 * the small font. loadFonts, loadBackground and setRange must run before painting, because
 * drawMenu reads the fonts, background and rows.
 */
public class MenuScreen implements Constants, PresetTable
{
    // each row holds { text id, row type }
     int[][] rows;
     /**
      * Number of rows drawn; after hidden ids it can be smaller than rows.length, and drawMenu
      * only iterates up to it.
      */
     int itemCount;
    public TextMeasurer largeFont;
    public Sprite[] largeFontSprites;
    public TextMeasurer smallFont;
    public Sprite[] smallFontSprites;
    boolean multiLanguage;
    boolean showMoreGamesRow;
    Image backgroundImage;
    /**
     * When true, type 3 rows show game.moreGameName instead of their text-table entry; it is read
     * on every paint, so a change shows on the next frame without rebuilding rows.
     */
    boolean useAltText;
    /**
     * Index of the row drawn in largeFont; drawMenu does no bounds check, so a value at or beyond
     * itemCount leaves every row in smallFont.
     */
    int cursor; 
    boolean leaderboardEnabled; 
    boolean hasSavedData;
     /**
      * Advanced once per drawMenu call and reset to 0 after passing 10, so it cycles through 0 to
      * 10.
      */
     int blinkTick; 
     /**
      * Modulus for the blink test: with 10, a type 3 row shows when blinkTick is 0 to 4 or 10 and
      * is hidden for 5 to 9, six paints out of every eleven.
      */
     int blinkPeriod; 
    MainGameCanvas game;
    
    
                     
    /**
     * multiLanguage and showMoreGamesRow start false, so ids 12 and 3 stay hidden until they are
     * set and the rows are rebuilt.
     */
    public MenuScreen(MainGameCanvas game)
    {
        this.useAltText = false;
        this.cursor = 0;
        this.leaderboardEnabled = false;
        this.hasSavedData = false;
        this.blinkTick = 0;
        this.blinkPeriod = 10;
        this.game = game;
      }
      
    
    public void drawBackgroundImage(Graphics g)
    {
        // x is half the screen width and y is the full screen height, so the image sits centred
        // against the bottom edge.
        GameCanvas.drawAnchoredImage(g,    backgroundImage,  game.screenWidth >> 1,  game.screenHeight, 33); // anchor bottom
    }
    
    public void drawMenu(Graphics g)
    {
         drawBackgroundImage(g);
         
         // Row pitch comes from the large font's height, and rows in the small font use the same
         // pitch, so the list does not shift when the cursor moves.
         int rowHeight = this.largeFont.getHeight();
         // Binary minus binds tighter than the shift, so boxX is (screenWidth - boxWidth) / 2; a
         // 240-pixel screen gives boxWidth 192 and boxX 24.
         int boxWidth = game.screenWidth * 80 / 100;
         int boxX = game.screenWidth - boxWidth >> 1;
         
         // The logo's bottom edge is sprite 0's origin plus its extent on the title screen's
         // sheet.
         short logoY = this.game.titleScreen.spriteSheet.getSprite(0).originY;
         short logoH = this.game.titleScreen.spriteSheet.getSprite(0).extentY;
         int buttonH = game.sceneRenderer.buttonFrames[1].srcHeight;
         
         
         // Vertical room left for the list: screen height minus the logo's bottom, a 10-pixel gap,
         // one and a half button heights, and the heights of UI frames 9 and 14.
         int contentHeight = game.screenHeight - logoY - logoH - 10 - buttonH - (buttonH >> 1) - game.sceneRenderer.uiFrames[9].srcHeight - game.sceneRenderer.uiFrames[14].srcHeight;
         
         // the compact layout uses a tighter row spacing
         int boxY;
         if (this.game.compactLayout)
         {
             // The shift binds last, so the whole of (contentHeight - list height + half a row) is
             // halved to centre the list in the free room.
             boxY = logoY + logoH + 10 + game.sceneRenderer.uiFrames[9].srcHeight + (game.sceneRenderer.arrowHeight >> 1) + (contentHeight - ( rowHeight + 1) * this.itemCount + (rowHeight >> 1) >> 1) - 1; 
         }
         else
         {
             // With contentHeight 200, rowHeight 20 and five rows, (200 - 24 * 5 + 10) >> 1 gives
             // 45, added below the logo, gap, frame 9 and half the arrow height, then minus 1.
             boxY = logoY + logoH + 10 + game.sceneRenderer.uiFrames[9].srcHeight + (game.sceneRenderer.arrowHeight >> 1) + (contentHeight - ( rowHeight + 4) * this.itemCount + (rowHeight >> 1) >> 1) - 1; 
         }
                  
         // Advanced before any row is drawn, so every type 3 row in one paint uses the same tick.
         this.blinkTick++;
         if (this.blinkTick > 10)
         {
             this.blinkTick = 0;
         } 
         
         // The box runs from y 0 over the full screen height; only its horizontal extent comes
         // from boxX and boxWidth.
         this.game.sceneRenderer.drawFrameBox(g, boxX, 0, boxWidth,  game.screenHeight);
         
         for (int j = 0; j < this.itemCount; j++)
         {
             int textY;
             if (this.game.compactLayout)
             {
                 // The last term is zero whenever largeFont.getHeight() returns the value already
                 // stored in rowHeight, so textY is boxY plus j pitches; row 2 in the normal
                 // layout with rowHeight 20 sits at boxY + 48.
                 textY = (rowHeight + 1) * j + boxY + (rowHeight - this.largeFont.getHeight() << 1);
             }
             else
             {
                 textY = (rowHeight + 4) * j + boxY + (rowHeight - this.largeFont.getHeight() << 1);
             }
                        
             // Cleared for every row and set only for the cursor row, so it is true only during
             // the cursor row's pass and stays true after the loop only when the cursor is the
             // last row.
             game.sceneRenderer.highlighted = false;
             if (j == this.cursor)
             {
                 game.sceneRenderer.highlighted = true;
                 // Cursor row: large font for every type except 2, whose text always uses the
                 // small font.
                 switch (this.getItemType(j))
                 {
                     case 0: 
                     {
                         // Type 0 is given by setRange when the sound or vibration setting is on;
                         // text 21 is appended after a space.
                         String itemText = this.game.textTable.getText(this.getRowId(j));
                         itemText += (" " + this.game.textTable.getText(21));
                         
                         this.largeFont.drawString(g, itemText,  game.screenWidth >> 1, textY, 17);
                         break;
                     }
                     case 1: 
                     {
                         String itemText = this.game.textTable.getText(this.getRowId(j));
                         // Type 1 marks the setting as off and appends text 22 instead.
                         itemText += (" " + this.game.textTable.getText(22));
                         this.largeFont.drawString(g, itemText,  game.screenWidth >> 1, textY, 17);
                         break;
                     }
                     
                     case 2: 
                     {
                         String text = this.game.textTable.getText(this.getRowId(j));
                         // Both measurements come from smallFont, the font the text is drawn in,
                         // so the lines span the drawn width.
                         int textSize = this.smallFont.heightOf(text);
                         
                         int size = smallFont.widthOf( this.game.textTable.getText(this.getRowId(j)));
                         this.smallFont.drawString(g, this.game.textTable.getText(this.getRowId(j)),  game.screenWidth >> 1, textY, 17);
                         // Draws two red lines one pixel apart, as wide as widthOf's result and
                         // centred on the screen. They sit half of heightOf's result below
                         // textY.
                         g.setColor(16711680);
                         g.drawLine( (game.screenWidth >> 1) - (size >> 1), (textSize >> 1) +  textY,  (game.screenWidth >> 1) + (size >> 1), (textSize >> 1) +  textY); //kalın çizgi çiziyor
                         g.drawLine( (game.screenWidth >> 1) - (size >> 1), (textSize >> 1) +  textY + 1,  (size >> 1) +  (game.screenWidth >> 1), (textSize >> 1) +  textY + 1); //kalın çizgi çiziyor
                         break;
                     }
                     case 3: 
                     {
                         // While hidden, the row's slot stays reserved, so the rows below it do
                         // not move.
                         if (this.blinkTick % this.blinkPeriod < 5)
                         {
                             if (this.useAltText)
                             {
                                 this.largeFont.drawString(g,  this.game.moreGameName ,  game.screenWidth >> 1, textY, 17);
                             }
                             else
                             {
                                 this.largeFont.drawString(g, this.game.textTable.getText(this.getRowId(j)),  game.screenWidth >> 1, textY, 17);
                             }
                         }
                         break;
                     }
                     default:
                     {
                         // Type 4 and any other value draw the text-table entry as it is.
                         this.largeFont.drawString(g, this.game.textTable.getText(this.getRowId(j)),  game.screenWidth >> 1, textY, 17);
                         break;
                     }
                 }
             }
             else
             {
                 // Non-cursor rows repeat the same cases in smallFont; the suffixes, red lines and
                 // blink behave as in the cursor branch.
                 switch (this.getItemType(j))
                 {
                     case 0: 
                     {
                         String itemText = this.game.textTable.getText(this.getRowId(j));
                         itemText += (" " + this.game.textTable.getText(21));
                         this.smallFont.drawString(g, itemText,  game.screenWidth >> 1, textY, 17);
                         break;
                     }
                     case 1: 
                     {
                         String itemText = this.game.textTable.getText(this.getRowId(j));
                         itemText += (" " + this.game.textTable.getText(22));
                         this.smallFont.drawString(g, itemText,  game.screenWidth >> 1, textY, 17);
                         break;
                     }
                     
                     case 2: 
                     {
                         String text = this.game.textTable.getText(this.getRowId(j));
                         int textSize = this.smallFont.heightOf(text);
                         int size = smallFont.widthOf( this.game.textTable.getText(this.getRowId(j)));
                         this.smallFont.drawString(g, this.game.textTable.getText(this.getRowId(j)),  game.screenWidth >> 1, textY, 17);
                         g.setColor(0xff0000);
                         g.drawLine( (game.screenWidth >> 1) - (size >> 1), (textSize >> 1) +  textY,  (game.screenWidth >> 1) + (size >> 1), (textSize >> 1) +  textY);
                         g.drawLine( (game.screenWidth >> 1) - (size >> 1), (textSize >> 1) +  textY + 1,  (size >> 1) +  (game.screenWidth >> 1), (textSize >> 1) +  textY + 1);
                         break;
                     }
                     case 3: 
                     {
                         if (this.blinkTick % this.blinkPeriod < 5)
                         {
                             if (this.useAltText)
                             {
                                 this.smallFont.drawString(g,  this.game.moreGameName ,  game.screenWidth >> 1, textY, 17);
                             }
                             else
                             {
                                 this.smallFont.drawString(g, this.game.textTable.getText(this.getRowId(j)),  game.screenWidth >> 1, textY, 17);
                             }
                         }
                         break;
                     }
                     default:
                     {
                         this.smallFont.drawString(g, this.game.textTable.getText(this.getRowId(j)),  game.screenWidth >> 1, textY, 17);
                         break;
                     }
                 }
             }
         }
        
    }
    
    
    
    public void drawOverlay ( Graphics g)
    {
        // Delegates to drawMenu, which paints the background as well, so nothing is drawn beneath
        // it here.
        this.drawMenu(g);
    }

    
    void setLeaderboardEnabled(boolean enabled)
    {
        this.leaderboardEnabled = enabled;
    } 
    
     boolean isLeaderboardEnabled()
    {
        return this.leaderboardEnabled;
    } 
    
     boolean isMultiLanguage()
    {
        return this.multiLanguage;
    } 
   
   /**
    * Returns the id looked up in the text table; rowIdx must be below itemCount.
    */
   int getRowId(int rowIdx)
    {
       
        return this.rows[rowIdx][0];
    }
   
  int getItemType(int rowIdx)
    {
       
        // Returns the type drawMenu switches on: 0 or 1 for on/off setting rows, 2 for id 11
        // without saved data, 3 for id 3, 4 for plain rows.
        return this.rows[rowIdx][1];
    }
    
    void setMultiLanguage(boolean multiLanguage)
    {
        this.multiLanguage = multiLanguage;
    } 
    
  
    
    void loadFonts()
    {
        // wideLayout is tested first, so when both it and compactLayout are true the wide fonts
        // are loaded; each branch wraps a large and a small set of resource sections in a
        // TextMeasurer.
        if (this.game.wideLayout)
         {
             this.largeFontSprites  = ResourceReader.getSections(14349);
             this.largeFont = TextMeasurer.create(this.largeFontSprites);
             
             this.smallFontSprites = ResourceReader.getSections(14346);
             this.smallFont = TextMeasurer.create(this.smallFontSprites);
         }
         else if (this.game.compactLayout)
         {
             this.largeFontSprites  = ResourceReader.getSections(14348);
             this.largeFont = TextMeasurer.create(this.largeFontSprites);
             
             this.smallFontSprites = ResourceReader.getSections(14345);
             this.smallFont = TextMeasurer.create(this.smallFontSprites);
         }
         else
         {
             this.largeFontSprites  = ResourceReader.getSections(14347);
             this.largeFont = TextMeasurer.create(this.largeFontSprites);
             
             this.smallFontSprites = ResourceReader.getSections(14344);
             this.smallFont = TextMeasurer.create(this.smallFontSprites);
         }
    }
    
    void loadBackground()
    {
        // The compact layout shares the default image; only wideLayout selects a different one.
        if (this.game.wideLayout)
        {
            this.backgroundImage = ResourceReader.getImage(19457);
        }
        else
        {
             this.backgroundImage = ResourceReader.getImage(19456);
        }
    }

    
    void setHasSavedData(boolean hasData)
    {
        this.hasSavedData = hasData;
    } 
    
    
    
       // fills rows for the text ids startMenuIdx..endMenuIdx, skipping rows that are currently hidden
       void setRange(int startMenuIdx, int endMenuIdx)
    {
        // Requires endMenuIdx >= startMenuIdx - 1, since a lower end gives a negative size and the
        // array creation throws. Hidden rows later shrink itemCount but not the array, so trailing
        // slots stay {0, 0} and are never drawn.
        this.itemCount = endMenuIdx - startMenuIdx + 1;
        this.rows = new int[this.itemCount][2];
        
        for (int m = 0; m < this.itemCount; ++m)
        {
           
            // Ids 9 and 15 both become sound rows and ids 10 and 16 both become vibration rows; no
            // other id reads the audio state.
            switch (m + startMenuIdx)
            {
                case 3:
                {
                    if (!this.showMoreGamesRow)
                    {
                        // Hides this id by moving the id base up while reusing slot m. Here m +
                        // startMenuIdx is unchanged, and the loop's ++m then moves on to the next
                        // id. With start 9, end 13 and multiLanguage false, ids 9, 10, 11 and 13
                        // fill four rows.
                        ++startMenuIdx;
                        --m;
                        --this.itemCount;
                        break;
                    }
                    this.rows[m][0] = m + startMenuIdx;
                    this.rows[m][1] = 3;
                    break;
                }                
                case 9:
                case 15: 
                {
                    this.rows[m][0] = m + startMenuIdx;
                    // Sound on gives type 0, which later appends text 21; off gives type 1, which
                    // appends text 22.
                    if (this.game.audio.isSoundOn())  
                    {
                        this.rows[m][1] = 0;
                    }
                    else
                    {
                        this.rows[m][1] = 1;
                    }
                    break;
                }
                case 10:
                case 16: {
                    this.rows[m][0] = m + startMenuIdx;
                    if (this.game.audio.isVibrationOn())  
                    {
                        this.rows[m][1] = 0;
                    }
                    else 
                    {
                        this.rows[m][1] = 1;
                    }
                    break;
                }
                case 11: {
                    // hasSavedData is set only by setHasSavedData. Like multiLanguage,
                    // leaderboardEnabled and showMoreGamesRow, a change to it shows only after the
                    // next setRange.
                    if (!this.hasSavedData) 
                    {
                        this.rows[m][0] = m + startMenuIdx;
                        // Without saved data the row gets type 2, drawn with red lines through it;
                        // with data it is a plain type 4 row.
                        this.rows[m][1] = 2;
                        break;
                    }
                    this.rows[m][0] = m + startMenuIdx;
                    this.rows[m][1] = 4;
                    break;
                }
                case 12: 
                {
                    // Same hiding step as id 3: with multiLanguage false, id 12 gets no row and
                    // the ids after it move up one slot.
                    if (!this.multiLanguage)
                    {
                        ++startMenuIdx;
                        --m;
                        --this.itemCount;
                        break;
                    }
                    this.rows[m][0] = m + startMenuIdx;
                    this.rows[m][1] = 4;
                    break;
                }
                case 63:
                {
                    // Id 63 is hidden the same way unless leaderboardEnabled is true; start 60 and
                    // end 64 then give four rows, for ids 60, 61, 62 and 64.
                    if (!this.leaderboardEnabled) 
                    {
                        ++startMenuIdx;
                        --m;
                        --this.itemCount;
                        break;
                    }
                    this.rows[m][0] = m + startMenuIdx;
                    this.rows[m][1] = 4;
                    break;
                }
                default:
                {
                    this.rows[m][0] = m + startMenuIdx;
                    this.rows[m][1] = 4;
                    break;
                }
            }
        }
    }
    
}
