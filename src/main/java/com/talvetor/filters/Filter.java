/*
 * Describes an image filter as an ordered chain of processors read from a JSON asset. listFilters
 * and list scan an assets folder for .json files, loadTemplate reads a file's text, and fromJson
 * builds the filter from its identifier, minVersion and processors fields. apply runs the chain on
 * a Bitmap or on a pixel array. Read and parse errors are logged, not thrown, so callers may get a
 * filter with null fields or fewer processors.
 */
package com.talvetor.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.talvetor.filters.processor.Processor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Filter {
  private static final String TAG = "Filter";
  
  private String identifier;
  private String minVersion;
  private String filename;
  private List<Processor> processors;

  /**
   * Set only by fromJson, which also gives it to each processor.
   */
  private Context context;
  
  /**
   * The list starts empty, so a filter whose JSON fails to parse still applies, as a plain pixel
   * copy.
   */
  public Filter() {
    this.processors = new ArrayList<Processor>();
  }

  public static Filter fromJson(Context context, String json, String filename) {
    Filter filter= new Filter();
    filter.context = context;
    try {
      JSONObject obj = new JSONObject(json);

      // getString throws on a missing key; because identifier and minVersion are read first, a
      // missing key leaves the filter with no processors.
      String identifier = obj.getString("identifier");
      String minVersion = obj.getString("minVersion");
      JSONArray processors = obj.getJSONArray("processors");
      // Each entry is parsed on its own, and list order is the order of application; a bad entry
      // is logged and skipped.
      for(int i = 0; i < processors.length(); ++i) {
        Object _obj = null;
        try {
          _obj = processors.get(i);
          Processor proc = Processor.fromJson(_obj.toString());
          proc.setContext(context);
          filter.processors.add(proc);
        } catch(Exception ex) {
          Log.w(TAG, "Processor.fromJson "+filename, ex);
        }
      }

      // These setters run only when the whole parse succeeds.
      filter.setFilename(filename);
      filter.setIdentifier(identifier);
      filter.setMinVersion(minVersion);
    } catch(Exception ex) {
      Log.w(TAG, "fromJson "+filename, ex);
      ex.printStackTrace();
    }

    return filter;
  }

  public static List<String> list(Context context) {
    List<String> names = new ArrayList<String>();
    try {
      String[] files = context.getAssets().list("effects");
      for(String file: files) {
        if(file.endsWith(".json")) {
          // Strips the last extension: "a.b.json" becomes "a.b".
          names.add(file.substring(0, file.lastIndexOf(".")));
        }
      }
    } catch(Exception ex) {
      ex.printStackTrace();
    }
    return names;
  }


  /**
   * Always reads the "effects" folder.
   */
  public static List<Filter> listFilters(Context context) {
    List<Filter> filters = new ArrayList<Filter>();
    try {
      String[] files = context.getAssets().list("effects");
      for(String file: files) {
        if(file.endsWith(".json")) {
          Filter filter = loadTemplate(context, file);
          // Replaces the name fromJson stored, which still has the extension: "sepia.json" becomes
          // "sepia".
          filter.setFilename(file.substring(0, file.lastIndexOf(".")));
          filters.add(filter);
        }
      }
    } catch(IOException ex) {
      ex.printStackTrace();
    }
    return filters;
  }

  /**
   * Lists the given folder and loads each filter from it.
   */
  public static List<Filter> listFilters(Context context, String folder) {
    List<Filter> filters = new ArrayList<Filter>();
    try {
      String[] files = context.getAssets().list(folder);
      for(String file: files) {
        if(file.endsWith(".json")) {
          Filter filter = loadTemplate(context, folder, file);
          filter.setFilename(file.substring(0, file.lastIndexOf(".")));
          filters.add(filter);
        }
      }
    } catch(IOException ex) {
      ex.printStackTrace();
    }
    return filters;
  }

  public static Filter loadTemplate(Context context, String filename) {
    return loadTemplate(context, "effects", filename);
  }

  public static Filter loadTemplate(Context context, String folder, String filename) {
    StringBuilder json = new StringBuilder();
    BufferedReader reader = null;

    try {
      InputStream in = context.getAssets().open(folder+"/"+filename);
      reader = new BufferedReader(new InputStreamReader(in));

      String line;
      // Lines are joined without their line breaks.
      while((line = reader.readLine()) != null) {
        json.append(line);
      }
    } catch(IOException ex) {
      Log.w(TAG, "loadTemplate "+filename, ex);
      ex.printStackTrace();
    } finally {
      if(reader != null) {
        try {
          reader.close();
        } catch(IOException ex) {
          ex.printStackTrace();
        }
      }
    }

    // After a read error the text is empty or partial, so fromJson yields a filter with null
    // fields.
    return fromJson(context, json.toString(), filename);
  }

  public Bitmap apply(Bitmap bm) {
    try {
    	// A single bitmap processor sends the whole chain down the Bitmap path; otherwise every
    	// processor runs on a pixel array.
    	boolean hasBitmapProcessors = false;
    	for(Processor proc : processors) {
    		if(proc.isBitmapProcessing()) {
    			hasBitmapProcessors = true;
    			break;
    		}
    	}
    	
    	if(hasBitmapProcessors) {
    		Bitmap res = bm;
    		Bitmap old = null;
		    for(Processor proc : processors) {
		    	// old only ever holds an intermediate bitmap, never the input, so the caller's
		    	// bitmap is never recycled. For bm to A to B, A is recycled once B is returned.
		    	if(res != bm) {
		    		old = res;
		    	}
		    	
		    	try {
					res = proc.apply(res);
					
					if(old != null) {
						try {
							old.recycle();
							old = null;
						} catch(Exception ex) {}
					}
				} catch(Exception ex) {
					ex.printStackTrace();
				}
		    }
		    
		    return res;
    	} else {
		    Bitmap bitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
		    
		    int w = bm.getWidth();
			int h = bm.getHeight();
			// Holds w*h ints, e.g. 1000x1000 uses 4 MB.
			int pix[] = new int[w*h];

			bm.getPixels(pix, 0, w, 0, 0, w, h);
		    
		    for(Processor proc : processors) {
		    	try {
					// Each processor may return a new array, which is passed to the next one.
					pix = proc.filter(pix, w, h);
				} catch(Exception ex) {
					ex.printStackTrace();
				}
		    }

		    // setPixels throws if a processor returned fewer than w*h values; the catch below then
		    // returns the input bitmap.
		    bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		    
		    return bitmap;
    	}
    } catch(Throwable t) {
    	// apply failed return the original
    	return bm;
    }
  }

  /**
   * The same pixel chain without a Bitmap; failing processors leave pix unchanged.
   */
  public int[] apply(int[] pix, int w, int h) {
    for(Processor proc : processors) {
      try {
    	  pix = proc.filter(pix, w, h);
      } catch(Exception ex) {
        ex.printStackTrace();
      }
    }
    
    return pix;
  }

  public String getFilename() {
    return filename;
  }

  public String getIdentifier() {
    return identifier;
  }

  public String getMinVersion() {
    return minVersion;
  }

  public List<Processor> getProcessors() {
    // Returns the live list, so changes made by a caller affect apply.
    return processors;
  }

  public void setFilename(String filename) {
    this.filename = filename;
  }

  public void setIdentifier(String identifier) {
    this.identifier = identifier;
  }

  public void setMinVersion(String minVersion) {
    this.minVersion = minVersion;
  }

  public void setProcessors(List<Processor> processors) {
    this.processors = processors;
  }

  
  @Override
  public String toString() {
    // The filename is not included.
    return "Filter [identifier=" + identifier + ", minVersion=" + minVersion
        + ", processors=" + processors + "]";
  }
}
