package unnamed;

public class LoadingView implements Constants, PresetTable {
  public void paint(Graphics g) {
    GameCanvas.drawAnchoredImage(g, image, game.screenWidth, game.screenHeight, 40);

    byte frame = 0;
    if (!game.compactLayout) {
      spriteSheet.draw(g, frame, (spriteSheet.getSprite(frame).extentX >> 1) + 4, game.screenHeight - (spriteSheet.getSprite(frame).extentY + (spriteSheet.getSprite(frame).extentY >> 1)), 0);
    }

  }

  // Counts down once per elapsed second; true when the countdown has run out
  public boolean checkCountdown() {
    long now = System.currentTimeMillis();
    if (this.game.lastTickTime != 0L) {
      long elapsed = now - this.game.lastTickTime;
      this.game.accumulatedTime += elapsed;
      // Only one second is consumed per call, so a long pause lowers the countdown by one and
      // leaves the rest in accumulatedTime.
      if (this.game.accumulatedTime > 1000L) {
        if (this.countdown > 0) {
          --this.countdown;
        }
        this.game.accumulatedTime = this.game.accumulatedTime - 1000L;
      }

      this.game.lastTickTime = now;
      this.game.spareTimeA = 0L;
    } else {
      // The first call only records the time; counting starts on the next call.
      this.game.lastTickTime = now;
    }
    return this.countdown <= 0;
  }

  public void load() {
    // The compact and default layouts share sections and frames and differ only in the image.
    if (game.wideLayout) {
      image = ResourceReader.getImage(9224);
      sprites = ResourceReader.getSections(9219);
      spriteSheet = ResourceReader.getSpriteSheet(9217);
    } else if (game.compactLayout) {
      image = ResourceReader.getImage(9221);
      sprites = ResourceReader.getSections(9218);
      spriteSheet = ResourceReader.getSpriteSheet(9216);
    } else {
      image = ResourceReader.getImage(9220);
      sprites = ResourceReader.getSections(9218);
      spriteSheet = ResourceReader.getSpriteSheet(9216);
    }

    spriteSheet.setImages(sprites);
  }

  // Loads the title and starts its countdown and phase over.
  public void restart() {
    load();
    countdown = 5;
    phase = 0;
  }

  public void tick() {
    // When the countdown ends, this stops audio channel 0 (the main menu starts it again), sets
    // screen mode 2 and updates the soft keys.
    if (this.checkCountdown()) {
      this.game.consumeInput(1);
      this.game.sceneRenderer.stopSoundOnce();
      this.game.menu.cursor = 0;
      this.game.screenMode = 2;
      this.phase = 0;
      this.game.updateSoftKeys();
    }
  }

  public LoadingView(MainGameCanvas g) {
    game = g;
  }

  SpriteSheet spriteSheet;
  Sprite[] sprites;
  MainGameCanvas game;
  Image image;
  int phase;
  int blinkPeriod = 6;
  int countdown = 5;
}
