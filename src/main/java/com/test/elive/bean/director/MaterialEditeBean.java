/*
 * Computes the starting size and position of an overlay on a fixed canvas, 1280x720 in landscape
 * or 720x1280 in portrait, using a layout chosen by MaterialType and a 20-pixel margin. The
 * constructor sets the canvas and margin before initData, because the layout methods depend on
 * them. Later calls resize the overlay or pull a QR code back inside the bottom edge.
 */
package com.test.elive.bean.director;

public class MaterialEditeBean extends MaterialLocation {

    private int type;
    private boolean isLand;
    public int screenWidth;
    public int screenHeight;

    public int panding;
    public MaterialEditeBean(int type,boolean isLand){
        this.type=type;
        this.isLand =isLand;
        if(isLand){
            screenWidth=1280;
            screenHeight=720;
        }else {
            screenWidth=720;
            screenHeight=1280;
        }
        panding=20;
        // Types outside the four known constants leave the inherited size and origin unchanged.
        initData();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private void initData(){
        switch (type){
            case MaterialType.TYPE_TEXT:
                initTextLocation();
                break;
            case MaterialType.TYPE_PIP:
                initPipLocation();
                break;
            case MaterialType.TYPE_WATER_MARK:
                initWaterMarkLocation();
                break;
            case MaterialType.TYPE_QR_CODE:
                initQrCodeLocation();
                break;
        }

    }

    private void initTextLocation() {
        if(isLand){
            materialWidth= screenWidth /2;
            materialHeight= screenHeight /7;
            // Landscape example: width 640, height 720/7 = 102, originX 640-320+20 = 340, originY
            // 60.
            originX= screenWidth /2-materialWidth/2+panding;
            originY= screenHeight /12;
        }else {
            materialWidth= screenWidth /2;
            materialHeight= screenHeight /10;
            originX= screenWidth /2-materialWidth/2+panding;
            originY=screenHeight/12;
        }

    }

    private void initPipLocation() {
        if(isLand){
            materialWidth= screenWidth /5;
            // Height keeps a 16:9 ratio: a landscape width of 256 gives a height of 144, placed at
            // x 1004, y 180.
            materialHeight=(int)(materialWidth * 0.5625);
            originX= screenWidth -materialWidth-panding;
            originY= screenHeight /4;
        }else {
            materialWidth= screenWidth /3;
            materialHeight=(int)(materialWidth * 0.5625);
            originX= screenWidth -materialWidth-panding;
            originY= screenHeight /4;
        }
    }

    private void initWaterMarkLocation() {
        if(isLand){
            // Sizes depend only on canvas height. Landscape gives 144x72 at (20, 57), and portrait
            // gives 128x64 at (20, 102) after truncation.
            materialWidth=(int) (0.2*screenHeight);
            materialHeight=(int)(screenHeight*0.1);
            originX=panding;
            originY=(int)(screenHeight*0.08);
        }else {
            materialWidth=(int)(screenHeight*0.1);
            materialHeight=(int)(0.05*screenHeight);
            originX=panding;
            originY=(int)(screenHeight*0.08);
        }
    }

    private void initQrCodeLocation() {
        if(isLand){
            materialWidth= screenWidth /8;
            materialHeight= materialWidth;
            // Placed in the bottom-right corner, inset by the margin: landscape gives 160x160 at
            // (1100, 540).
            originX= screenWidth - materialWidth -panding;
            originY= screenHeight - materialHeight -panding;
        }else {
            materialWidth= screenWidth /6;
            materialHeight= materialWidth;
            originX= screenWidth - materialWidth -panding;
            originY= screenHeight - materialHeight -panding;
        }
    }
    /**
     * Only moves the QR code up. With a height of 200 on landscape, 540+200 exceeds 700, so
     * originY becomes 500.
     */
    public void reCkeckQrCode(int height) {
        if (originY+height>screenHeight-panding){
            originY=screenHeight-panding-height;
        }
    }

    public void setMoveX(float dx) {
        // Changes that would fall outside the open range from 10 to screenWidth are dropped rather
        // than clamped, and the float sum is truncated to an int.
        if(materialWidth+dx>10&&materialWidth+dx<screenWidth){
            materialWidth =(int) (materialWidth+dx);
        }
    }

    /**
     * Width and height are checked independently, so one may change while the other is rejected.
     */
    public void setMoveXY(float dx, float dy) {
        setMoveX(dx);
        if(materialHeight+dy>10&&materialHeight+dy<screenHeight){
            materialHeight = (int) (materialHeight+dy);
        }
    }
}
