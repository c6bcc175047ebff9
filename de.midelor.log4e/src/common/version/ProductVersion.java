/*
 * Reports the running product's and platform's version strings and tests them against a minimum
 * major.minor pair. The product version is parsed from the product's about text. The platform
 * version is read from the workbench bundle's Bundle-Version header, falling back to the product
 * version when the workbench class cannot be loaded. The minimum checks split a version on dots
 * and compare major, then minor. Failures are logged and yield null or false instead of throwing.
 */
package common.version;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.branding.IProductConstants;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;

public class ProductVersion {


	private static final Logger logger = Logger.getLogger(ProductVersion.class);
	
	public static String getProductVersion() {
		String retval = null;
		try {
			IProduct product = getProduct();
			// If getProduct returned null, this throws a NullPointerException that the catch below
			// absorbs, so the method returns null.
			String about = product.getProperty(IProductConstants.ABOUT_TEXT);
			
			// about text looks like this:
			// MyProduct
			// Version: 1.0.2 build 10017110 (29032004)
			
			Pattern pattern = Pattern.compile("Version: (.*)\n");
			// The group captures everything after "Version: " up to the newline, so the sample
			// line yields "1.0.2 build 10017110 (29032004)". A version line without a trailing
			// newline does not match and leaves null.
			Matcher m = pattern.matcher(about);
			if (m.find()) {
				retval = m.group(1);
			}
			
			if (logger.isDebugEnabled()) {
				logger.debug("getProductVersion() - version="+retval);
			}

		} catch (Exception exception) {
			logger.warn("getProductVersion() - exception ignored", exception);
		}
		return retval;
	}
	
	public static String getPlatformVersion() {
		String retval = null;
		try {
			Bundle bundle = WorkbenchPlugin.getDefault().getBundle();
			// Yields null if the bundle has no Bundle-Version header, which the callers treat as
			// "not satisfied".
			retval = bundle.getHeaders().get(Constants.BUNDLE_VERSION);

			if (logger.isDebugEnabled()) {
				logger.debug("getPlatformVersion() - version="+retval);
			}
			
		} catch (Exception exception) {
			logger.warn("getPlatformVersion() - exception ignored", exception);
		} catch (NoClassDefFoundError noClassDefFoundError) {
			logger.warn("getPlatformVersion() - WorkbenchPlugin not found.", noClassDefFoundError);
			if (logger.isDebugEnabled()) {
				logger.debug("getPlatformVersion() - trying another approach...");
			}
			
			// we try another approach, not necessarily reliable for platform version requests...
			retval = getProductVersion();
		}
		return retval;
	}	
	
	public static boolean isPlatformVersion3() {
		String version = getPlatformVersion();
		if (version == null) {
			return false;
		}
		// This is a plain prefix test: "3.0.2" passes, while "3.1" fails.
		return version.startsWith("3.0");
	}
	
	public static boolean isPlatformVersion31() {
		return isPlatformVersionMinXY(3, 1);
	}

	public static boolean isPlatformVersion32() {
		return isPlatformVersionMinXY(3, 2);
	}

	public static boolean isProductVersion42() {
		return isProductVersionMinXY(4, 2);
	}	

	public static boolean isProductVersion43() {
		return isProductVersionMinXY(4, 3);
	}	
	
	public static boolean isPlatformVersionMinXY(int reqX, int reqY) {
		String version = getPlatformVersion();
		if (version == null) {
			return false;
		}
		
		// split takes a regex, so the dot is escaped to split on a literal dot.
		String[] versions = version.split("\\.");
		if (versions.length < 2) {
			return false;
		}
		
		Integer[] versionsAsInt = new Integer[versions.length];
		for (int i = 0; i < versions.length; i++) {
			try {
				versionsAsInt[i] =  Integer.valueOf(versions[i]);
			} catch (NumberFormatException exception) {
				// Non-numeric parts become -1, so "3.2.0.qualifier" gives [3, 2, 0, -1]; only the
				// first two parts are ever compared.
				versionsAsInt[i] =  new Integer(-1);
			}
		}
				
		if (versionsAsInt[0].intValue() < reqX) {
			return false;
		}
		
		// a higher major version satisfies any minor requirement
		if (versionsAsInt[0].intValue() > reqX) {
			return true;
		}
		
		// The major versions are equal here. For example, "3.1.1" against (3, 2) has minor 1 < 2
		// and fails, while "4.0" already returned true above.
		if (versionsAsInt[1].intValue() < reqY) {
			return false;
		}
		
		return true;
	}
	
	public static boolean isProductVersionMinXY(int reqX, int reqY) {
		String version = getProductVersion();
		if (version == null) {
			return false;
		}
		
		// A product version such as "1.0.2 build 10017110 (29032004)" splits into "1", "0" and "2
		// build ..."; the last part maps to -1 but is never read.
		String[] versions = version.split("\\.");
		if (logger.isInfoEnabled()) {
			logger.info("isProductVersionMinXY(int, int) - String[] versions="+Arrays.asList(versions).toString());
		}
		if (versions.length < 2) {
			return false;
		}
		
		Integer[] versionsAsInt = new Integer[versions.length];
		for (int i = 0; i < versions.length; i++) {
			try {
				versionsAsInt[i] =  Integer.valueOf(versions[i]);
			} catch (NumberFormatException exception) {
				versionsAsInt[i] =  new Integer(-1);
			}
		}
		
		if (logger.isInfoEnabled()) {
			logger.info("isProductVersionMinXY(int, int) - versionsAsInt[0].intValue()="+versionsAsInt[0].intValue());
		}
		if (versionsAsInt[0].intValue() < reqX) {
			return false;
		}
		
		// a higher major version satisfies any minor requirement
		if (versionsAsInt[0].intValue() > reqX) {
			return true;
		}
		
		if (logger.isInfoEnabled()) {
			logger.info("isProductVersionMinXY(int, int) - versionsAsInt[1].intValue()="+versionsAsInt[1].intValue());
		}
		if (versionsAsInt[1].intValue() < reqY) {
			return false;
		}
		
		return true;
	}
	
	public static IProduct getProduct() {
		IProduct product = null;
		try {
			// Callers get null when no product is defined or when this lookup throws a
			// RuntimeException.
			product = Platform.getProduct();
		} catch (RuntimeException exception) {
			if (logger.isDebugEnabled()) {
				logger.debug("getProduct() - Couldn't evaluate product");
			}
		}
		return product;
		
	}
}
