/*
 * Wraps an object in a java.lang.reflect dynamic proxy that implements a given interface plus
 * ProxyMarker, so each call on the proxy first reaches a ProxyCallback and is then forwarded to
 * the wrapped target. newProxy builds the proxy around a ProxyHandler, and isProxy recognises the
 * result. ProxyHandler.invoke answers one method name itself by returning the target. For any
 * other call it runs the callback, reports whatever the callback throws through ErrorReporter, and
 * then invokes the method on the target. The handler's methods also update the static counters
 * callCount and branchState, which all handler instances share.
 */
package com.ironsource.adqualitysdk.sdk.proxy;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public final class ProxyUtils {
	
    /**
     * True only for a non-null object whose class Proxy generated and that also implements
     * ProxyMarker, so proxies built elsewhere without the marker are rejected.
     */
    public static boolean isProxy ( Object object )
    {
      return ( object != null )
          && Proxy.isProxyClass( object.getClass() )
          && object instanceof ProxyMarker;
    }
	
    public static Object newProxy ( Class<?> interfaceClass, Object target, ProxyCallback callback )
    {
    	// The context class loader must see both interfaceClass and ProxyMarker, or
    	// newProxyInstance throws IllegalArgumentException; the marker is what lets isProxy tell
    	// these proxies apart.
    	return Proxy.newProxyInstance(
          Thread.currentThread().getContextClassLoader(),
          new Class[]{ interfaceClass, ProxyMarker.class },
          new ProxyHandler( target, callback ) );
    }
    
    /**
     * Gets every proxied call except the one the handler answers itself, before the target sees
     * it; an exception thrown here is reported and the call still goes on to the target.
     */
    public static interface ProxyCallback
    {
      public void onInvoke( Object proxy, Method method, Object[] args );
    }

  	/**
  	 * Holds the target and callback of one proxy; its static fields belong to the class, not to
  	 * any one proxy.
  	 */
  	static final class ProxyHandler implements InvocationHandler {
		// counters driving the branch checks below
		private static int callCount;
		private static boolean useByteKey = true;
		private static int branchState = 1;
		private static int keyShift = 25;
		private static boolean useCharKey = true;
		/**
		 * decodeString indexes this table with each input element plus or minus its offset and
		 * subtracts keyShift from the char it finds.
		 */
		private static char[] charTable = {};
		private ProxyCallback callback;
		/**
		 * May be null, in which case invoke only serves methods declared by Object and returns
		 * null for the rest.
		 */
		private Object target;
		
		ProxyHandler( Object target, ProxyCallback callback ) {
	      this.target = target;
	      this.callback = callback;
	    }
	    
	    // Replaces proxy arguments with their invocation handlers.
	    private static Object[] toHandlerArgs ( Object[] paramArrayOfObject )
	    {
	    	int i = callCount + 17;
	    	branchState = i % 128;
	    	if ( i % 2 == 0 ) {
	    		throw null;
	    	}
	    	// A null argument array skips the rewrite and is returned as it is.
	    	if ( paramArrayOfObject != null )
	    	{
	    		Throwable localThrowable;
	    		collect: {
	    			List localObject1;
	    			int length;
	    			int j;
	    			try {
	    				// The new list keeps argument order: ordinary arguments are copied across
	    				// and proxy arguments are swapped for their InvocationHandler.
	    				localObject1 = new ArrayList<>();
	    				length = paramArrayOfObject.length;
	    				j = 0;
	    			} catch ( Throwable e ) {
	    				localThrowable = e;
	    				break collect;
	    			}
	    			while ( true ) {
	    				if ( j < length ) {
	    					int k = callCount + 89;
	    					branchState = k % 128;
	    					int parity = k % 2;
	    					next: {
	    						Object localObject2;
	    						unwrap: {
	    							try {
	    								if ( parity == 0 ) {
	    									localObject2 = paramArrayOfObject[j];
	    									boolean bool = Proxy.isProxyClass( localObject2.getClass() );
	    									int unused = 71 / 0;
	    									if ( bool ) {
	    										break unwrap;
	    									}
	    								} else {
	    									// A null element makes getClass throw
	    									// NullPointerException, which the catch below takes,
	    									// ending the loop and sending control to the report.
	    									localObject2 = paramArrayOfObject[j];
	    									if ( Proxy.isProxyClass( localObject2.getClass() ) ) {
	    										break unwrap;
	    									}
	    								}
	    								localObject1.add( localObject2 );
	    							} catch ( Throwable e ) {
	    								localThrowable = e;
	    								break;
	    							}
	    							branchState = (callCount + 31) % 128;
	    							break next;
	    						}
	    						int m = branchState + 43;
	    						callCount = m % 128;
	    						int handlerParity = m % 2;
	    						try {
	    							if ( handlerParity != 0 ) {
	    								localObject1.add( Proxy.getInvocationHandler( localObject2 ) );
	    								int unused = 33 / 0;
	    							} else {
	    								localObject1.add( Proxy.getInvocationHandler( localObject2 ) );
	    							}
	    						} catch ( Throwable e ) {
	    							localThrowable = e;
	    							break;
	    						}
	    					}
	    					j++;
	    					continue;
	    				}
	    				try {
	    					// The returned array has the same length as the input, one entry per
	    					// argument.
	    					return localObject1.toArray();
	    				} catch ( Throwable e ) {
	    					localThrowable = e;
	    					break;
	    				}
	    			}
	    		}
	    		// On any failure the throwable is reported and the original array is returned
	    		// unchanged; these framework calls with zero arguments evaluate to 0, so both
	    		// offsets come to 127.
	    		float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
	    		ErrorReporter.report(
	    				decodeString(null, null, 127 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
	    						"").intern(),
	    				decodeString(null, null, 127 - Gravity.getAbsoluteGravity(0, 0),
	    						"").intern(),
	    				localThrowable, true);
	    	}
	    
	    	return paramArrayOfObject;
	    }
	    
	    /**
	     * A name with a different hash code, or the same hash but a different string, gives false.
	     * For the matching name the outcome also turns on the shared counter: if callCount + 99 is
	     * even, the method returns false.
	     */
	    private static boolean isLocalMethod ( Method paramMethod ) {
	      branchState = (callCount + 91) % 128;
	      String str = paramMethod.getName();
	      int hashCode = str.hashCode();
	      int i = 0;
	      int match;
	      // 1622498214 is the hash code of the handled method's name
	      if ( hashCode != 1622498214 || !str.equals( decodeString(null, null, View.MeasureSpec.makeMeasureSpec(0, 0) + 127,
	    		  "").intern() ) ) {
	    	  match = -1;
	      } else {
	    	  int j = callCount + 99;
	    	  branchState = j % 128;
	    	  match = j % 2 == 0 ? 1 : 0;
	      }
	      if ( match != 0 ) {
	    	  return false;
	      }
	      int k = callCount + 121;
	      branchState = k % 128;
	      if ( (k % 2 == 0 ? 1 : i) != 0 ) {
	    	  throw null;
	      }
	      return true;
	    }

	    /**
	     * Reads target while stepping callCount from branchState; the value returned is the field
	     * unchanged.
	     */
	    private Object getTarget()
	    {
	      int i = branchState;
	      int j = i + 121;
	      callCount = j % 128;
	      Object localObject;
	      if ( j % 2 != 0 ) {
	    	  localObject = target;
	    	  int unused = 56 / 0;
	      } else {
	    	  localObject = target;
	      }
	      i += 13;
	      callCount = i % 128;
	      if ( i % 2 != 0 ) {
	    	  throw null;
	      }
	      return localObject;
	    }

	    @Override
	    public final Object invoke(Object paramObject, Method paramMethod, Object[] paramArrayOfObject)
	      throws Throwable
	    {
	      // The matching method is answered from resolveTarget and never reaches the callback or
	      // the target; if that lookup fails, the error is reported with the method name appended
	      // and null is returned.
	      if (isLocalMethod(paramMethod)) {
	        callCount = (branchState + 109) % 128;
	        try {
	          return resolveTarget(paramMethod);
	        } catch (Throwable localThrowable) {
	          ErrorReporter.report(decodeString(null, null, 127 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
	                  "").intern(),
	              new StringBuilder(
	                      decodeString(null, null, ExpandableListView.getPackedPositionGroup(0L) + 127,
	                              "").intern()).
	                         append(paramMethod.getName()).
	                         toString(), 
	              localThrowable, true);
	        }
	        return null;
	        
	      }
	      
	      // The callback runs before the target sees the call; its failure is reported but does
	      // not stop the forward below.
	      try {
	    	  
	    	  callback.onInvoke(paramObject, paramMethod, paramArrayOfObject);
	          
	      } catch (Throwable localThrowable) {
	    	  
	        String tag = decodeString(null, null, Color.alpha(0) + 127,
	        		"").intern();
	        StringBuilder builder = new StringBuilder(
	        		decodeString(null, null, TextUtils.getOffsetAfter("", 0) + 127,
	        				"").intern());
	        // The report names the target through its toString, or through a fixed decoded text
	        // when target is null, followed by the method name.
	        Object currentTarget = target;
	        String targetText;
	        if ( currentTarget != null ) {
	        	targetText = currentTarget.toString();
	        	branchState = (callCount + 21) % 128;
	        } else {
	        	targetText = decodeString(null, null, 127 - View.MeasureSpec.getMode(0), "").intern();
	        }
	        ErrorReporter.report(tag,
					builder.append(targetText)
					.append(decodeString(null, null, 127 - (ViewConfiguration.getDoubleTapTimeout() >> 16),
							"").intern()).
									append( paramMethod.getName() )
					.toString(), localThrowable, true);
      }
      
      // The call is invoked reflectively with the original arguments. An exception from the target
      // comes out as InvocationTargetException, a checked type, so the proxy rethrows it to its
      // caller wrapped in UndeclaredThrowableException.
      Object localObject = target;
      if ( localObject != null ) {
        branchState = (callCount + 45) % 128;
        return paramMethod.invoke( localObject, paramArrayOfObject );
      }
      
      // Without a target only equals, hashCode and toString run, and they run against this
      // handler. Because toHandlerArgs replaces a proxy argument with its handler, two proxies
      // sharing one handler compare equal.
      if ( Object.class.equals( paramMethod.getDeclaringClass() ) ) {
    	  int i = branchState + 25;
    	  callCount = i % 128;
    	  if ( i % 2 != 0 ) {
    		  Object result = paramMethod.invoke( this, toHandlerArgs( paramArrayOfObject ) );
    		  int unused = 35 / 0;
    		  return result;
    	  }
    	  return paramMethod.invoke( this, toHandlerArgs( paramArrayOfObject ) );
      }
      
      // Null here for a method with a primitive return type makes the proxy throw
      // NullPointerException.
      return null;
    }
    
    // Decodes an encoded string through the shared character table.
    private static String decodeString(String paramString,
            int[] paramArrayOfInt, int paramInt, String paramString2) {
        try {
            byte[] arrayOfByte = (byte[]) (paramString2 != null ? paramString2.getBytes("") : paramString2);
            char[] arrayOfChar = (char[]) (paramString != null ? paramString.toCharArray() : paramString);
            String result;
            // The loop index and length live in shared DecoderState fields, so concurrent decodes
            // must hold this lock to keep from overwriting each other.
            synchronized (DecoderState.lock) {
                char[] table = charTable;
                int shift = keyShift;
                if (useByteKey) {
                    char[] decoded = new char[DecoderState.length = arrayOfByte.length];
                    DecoderState.index = 0;
                    while (DecoderState.index < DecoderState.length) {
                        int position = DecoderState.index;
                        int last = DecoderState.length - 1;
                        int current = DecoderState.index;
                        decoded[position] = (char) (table[arrayOfByte[last - current] + paramInt] - shift);
                        DecoderState.index = current + 1;
                    }
                    return new String(decoded);
                }
                if (useCharKey) {
                    char[] decoded = new char[DecoderState.length = arrayOfChar.length];
                    DecoderState.index = 0;
                    while (DecoderState.index < DecoderState.length) {
                        int position = DecoderState.index;
                        int last = DecoderState.length - 1;
                        int current = DecoderState.index;
                        decoded[position] = (char) (table[arrayOfChar[last - current] - paramInt] - shift);
                        DecoderState.index = current + 1;
                    }
                    return new String(decoded);
                }
                char[] decoded = new char[DecoderState.length = paramArrayOfInt.length];
                DecoderState.index = 0;
                while (DecoderState.index < DecoderState.length) {
                    int position = DecoderState.index;
                    int last = DecoderState.length - 1;
                    int current = DecoderState.index;
                    decoded[position] = (char) (table[paramArrayOfInt[last - current] - paramInt] - shift);
                    DecoderState.index = current + 1;
                }
                result = new String(decoded);
            }
            return result;
        } catch (Throwable throwable) {
            // Any failure, checked or not, is rethrown unchanged without being wrapped.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Returns the target only when the method name passes the same hash-and-string check as
     * isLocalMethod. A null method or any other name falls through to null.
     */
    private Object resolveTarget(Method paramMethod) {
        int i = (callCount + 63) % 128;
        branchState = i;
        lookup: {
            if (paramMethod != null) {
                i += 71;
                callCount = i % 128;
                String name;
                if (i % 2 != 0) {
                    name = paramMethod.getName();
                    int hashCode = name.hashCode();
                    int unused = 46 / 0;
                    if (hashCode != 1622498214) {
                        break lookup;
                    }
                } else {
                    name = paramMethod.getName();
                    if (name.hashCode() != 1622498214) {
                        break lookup;
                    }
                }
                if (name.equals(decodeString(null, null, 126 - MotionEvent.axisFromString(""),
                        "").intern())) {
                    branchState = (callCount + 87) % 128;
                    Object localObject = getTarget();
                    int j = branchState + 99;
                    callCount = j % 128;
                    if (j % 2 != 0) {
                        throw null;
                    }
                    return localObject;
                }
            }
        }
        int j = callCount + 39;
        branchState = j % 128;
        if (j % 2 == 0) {
            throw null;
        }
        return null;
    }

    /**
     * The cast to T is unchecked under erasure, so the original throwable is thrown as it is; the
     * RuntimeException return type lets callers write throw sneakyThrow(e) to satisfy the
     * compiler.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

  	}
	
}
