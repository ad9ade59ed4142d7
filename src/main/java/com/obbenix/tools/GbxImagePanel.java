package com.obbenix.tools;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

import javax.swing.JPanel;

/**
 * Base class for panels that simply display an image;
 */

public class GbxImagePanel extends JPanel{
	Image image;
	byte[] bytes;
/**
* Creates a new instance of GbxImagePanel
*/
	
	
	public GbxImagePanel() {
		super();
	}
	
	/**
	 * The panel shows the image that the bytes hold.
	 */
	public GbxImagePanel(byte[] imageData) {
		super();
		bytes = imageData;
	}
	/**
	 * Blocks the calling thread, polling every 100 ms, until the image reports a height; an image
	 * that fails to load gives -1. Interrupts are swallowed, so the loop cannot be cancelled.
	 */
	public int imageHeight(){
		int imageHeight;
	  while (true){
	    imageHeight = this.image().getHeight(null);
	    if(imageHeight == -1 && (this.checkImage(this.image(), null) & ImageObserver.ERROR) == 0){
	    	try{
	    		Thread.sleep(100);
	    	} catch (InterruptedException e){
	    	}
	   	} else {
	   		break;
	   	}
	  }
	  return imageHeight;
	}
	
	public void image(Image anImage){
		image = anImage;
		repaint();
	}
  /**
   * Builds the image lazily from the raw bytes on first use; once built it is kept, so a later
   * call to bytes(...) has no effect until image is set back to null.
   */
  public Image image(){
    if(image == null && bytes != null)
      image = this.getToolkit().createImage(bytes);
    return image;
  }
  
public void bytes(byte[] someBytes){
  bytes = someBytes;
}
public byte[] bytes(){
  return bytes;
}
  
  public void paintComponent(Graphics g){
  	super.paintComponent(g);
    Image anImage = this.image();
    if(anImage != null){
        // Runs on every paint with a fixed 100x50, overriding any preferred size a caller set
        // before the image was drawn.
        setPreferredSize(new Dimension(100,50));
    		g.drawImage(anImage,0,0,this);
  	}
  }
  
}
