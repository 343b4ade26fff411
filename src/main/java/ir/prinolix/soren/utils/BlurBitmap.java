package ir.prinolix.soren.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurBitmap {
	public static Bitmap blurImage(Context context, Bitmap image) {  // this fun is using for blur a bitmap
		// Create another bitmap that will hold the results of the filter.
		Bitmap blurredBitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), image.getConfig());

		// Create the Renderscript instance that will do the work.
		RenderScript rs = RenderScript.create(context);

		// Allocate memory for Renderscript to work with
		Allocation input = Allocation.createFromBitmap(rs, image);
		Allocation output = Allocation.createFromBitmap(rs, blurredBitmap);

		// Load up an instance of the specific script that we want to use.
		ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		script.setInput(input);

		// Set the blur radius
		script.setRadius(25f);

		// Start the ScriptIntrinisicBlur
		script.forEach(output);

		// Copy the output to the blurred bitmap
		output.copyTo(blurredBitmap);
		rs.destroy();

		return blurredBitmap;
	}
}
