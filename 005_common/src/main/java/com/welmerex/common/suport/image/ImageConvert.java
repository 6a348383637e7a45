package com.welmerex.common.suport.image;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class ImageConvert {
    
    private static Logger Log = Logger.getLogger(ImageConvert.class);
    /**
     * 按原始尺寸将图片转存为png格式
     * @param srcImgPath 原始图片路径
     * @param destImgPath 目标图片路径
     */
    public static void transformImage(String srcImgPath,String destImgPath) {
        // Both sizes -1 keep both scale factors at 1, so the image is only re-encoded as png at
        // its original size.
        transformImage(srcImgPath, destImgPath, -1,-1);
    }
    /**
     * 按指定宽高缩放图片并保存为png格式，宽或高不大于0时该方向保持原尺寸
     * @param srcImgPath 原始图片路径
     * @param destImgPath 目标图片路径
     * @param width  目标宽度
     * @param height  目标高度
     */
    public static void transformImage(String srcImgPath,String destImgPath, int width,int height) {
        FileOutputStream bytearrayOutput = null;
        FileInputStream is = null;
        BufferedImage img = null;
        try {
            //读取原始图片文件为图片对象
            is = new FileInputStream(srcImgPath);
            // ImageIO.read returns null when no installed reader recognises the data. The
            // destination is opened only after the source has been read, so it may be the same
            // file, and it is left alone when the source can't be read.
            img = ImageIO.read(is);
            if(img == null){
                Log.error("图片内容错误");
                return;
            }
            BufferedImage dstImage = null;
            double sx = 1;
            if(width > 0){
                // The cast avoids integer division. For example, width 200 on an 800-pixel image
                // gives sx 0.25.
                sx = (double)width/img.getWidth();
            }
            double sy = 1;
            if(height > 0){
                sy = (double)height/img.getHeight();
            }
            
            AffineTransform transform = AffineTransform.getScaleInstance(sx, sy);
            AffineTransformOp op = new AffineTransformOp(transform,AffineTransformOp.TYPE_BILINEAR);
            // Passing null lets the op create a destination image sized to the scaled bounds.
            dstImage = op.filter(img, null);
            bytearrayOutput = new FileOutputStream(destImgPath);
            ImageIO.write(dstImage, "png", bytearrayOutput);
        } catch (Exception ex) {
            // Failures are only logged. The caller gets no exception and cannot tell that the
            // conversion failed.
            Log.error(ex.getMessage(),ex);
        } finally{
            try {
                if(img!=null)img.flush();
                if(bytearrayOutput != null)bytearrayOutput.close();
                if(is != null) is.close();
            } catch (IOException e) {
                Log.error(e.getMessage(),e);
            }
        }
        return;
    }
}
