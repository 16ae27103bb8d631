/*
 * Builds up to ten semi-transparent textured appearances once, in a static initializer, and hands
 * them out by position. Each loop pass reads images/textures/000.jpg through 009.jpg, reports
 * progress on the status bar and appends the appearance; the bar is cleared afterwards.
 */
package com.solsavan.ui.appearance;

import com.solsavan.ui.component.StatusBar;
import com.sun.j3d.utils.image.TextureLoader;

import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.media.j3d.Appearance;
import javax.media.j3d.TransparencyAttributes;

/**
 * loads the textured appearances once and hands them out by index
 */
public class AppearanceFactory {
  private static final int TEXTURE_COUNT = 10;
  
  private static List<Appearance> appearances = new ArrayList<Appearance>();
  
  static {
    // The range 0 to 9 matches the loop index, so the bar is full at the last texture.
    StatusBar.resetProgress(0, TEXTURE_COUNT - 1);
    for(int i = 0; i < TEXTURE_COUNT; i++) {
      try {
        StatusBar.setText("Loading texture: " + "00" + i + ".jpg");
        StatusBar.setProgress(i);
        
        Appearance app = new Appearance();
        TransparencyAttributes ta = new TransparencyAttributes();
        ta.setTransparencyMode(TransparencyAttributes.NICEST);
        ta.setTransparency(0.1f);
        app.setTransparencyAttributes(ta);
        app.setTexture(
            new TextureLoader( //
                ImageIO.read( //
                AppearanceFactory.class.getClassLoader().getResourceAsStream(
                    "images/textures/" + "00" + i + ".jpg"
                )), //
                TextureLoader.GENERATE_MIPMAP | TextureLoader.Y_UP).getTexture()
        );
        appearances.add(app);
      } catch(Exception e) {
        System.out.println( //
            "Error loading textures: \n\t" + e + "\n\tFile name: " + "00" + i + ".jpg" //
        );
      }
    }
    StatusBar.clear();  
  }
  
  /**
   * Can be below TEXTURE_COUNT when images failed to load.
   */
  public static int getAppearanceCount() {
    return appearances.size();    
  }
  
  /**
   * The index must be from 0 to getAppearanceCount() - 1.
   */
  public static Appearance getAppearance(int index) {
    return appearances.get(index);
  }
}
