// Stand-in for the Maps module of Google Play services, which play-services-maps (served) loads at
// run time through this class, its module loader (zzcc is the served jar's own name for it; it has
// no other). The module can't load here ("... won't run without Google Play services", and then
// "CameraUpdateFactory is not initialized"). This loader gives MapsInitializer, CameraUpdateFactory,
// BitmapDescriptorFactory and MapView a plain map instead: no tiles, a plain surface that draws the
// markers the app adds with their icons; camera updates move the camera position that the camera
// listeners report; a tap reaches the click listener of the marker under it, or the map-click
// listener with the tapped position (Web Mercator, 256 dp world at zoom 0, no tilt or bearing).
// Only the delegate members that the app's maps reach (through maps-compose) do anything; the
// others answer nothing, zero or false.
package com.google.android.gms.maps.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzaj;
import com.google.android.gms.internal.maps.zzk;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class zzcc {
  private static zzf creator;

  /** The module's creator (ICreator): camera updates, bitmap descriptors and map views. */
  public static synchronized zzf zza(Context context, MapsInitializer.Renderer renderer) {
    // The renderer argument is ignored here: every map is the same plain surface, whichever
    // renderer the app asks MapsInitializer for.
    if (creator == null) {
      ICameraUpdateFactoryDelegate updates = delegate(ICameraUpdateFactoryDelegate.class,
          (proxy, method, args) -> ObjectWrapper.wrap(cameraUpdate(method.getName(), args)));
      // a bitmap descriptor keeps what it is made from: a resource id, a bitmap, or nothing (default)
      zzk descriptors = delegate(zzk.class, (proxy, method, args) -> ObjectWrapper.wrap(args == null ? null : args[0]));
      creator = delegate(zzf.class, (proxy, method, args) -> switch (method.getName()) {
        case "zze" -> updates; // the CameraUpdateFactory's delegate
        case "zzj" -> descriptors; // the BitmapDescriptorFactory's delegate
        case "zzg" -> new PlainMap(ObjectWrapper.unwrap((IObjectWrapper) args[0]), (GoogleMapOptions) args[1]).view; // a MapView's
        default -> zero(method.getReturnType());
      });
    }
    return creator;
  }

  /** An in-process delegate: Object's members by identity, the interface's through calls. */
  private static <T> T delegate(Class<T> type, InvocationHandler calls) {
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
        (proxy, method, args) -> switch (method.getName()) {
          case "equals" -> proxy == args[0];
          case "hashCode" -> System.identityHashCode(proxy);
          case "toString" -> type.getName() + " stand-in";
          default -> calls.invoke(proxy, method, args);
        }));
  }

  private static Object zero(Class<?> type) {
    return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
  }

  /** A camera update: the position it moves a map's camera to. */
  private interface CameraMove {
    CameraPosition from(CameraPosition camera, View map);
  }

  private static CameraMove cameraUpdate(String name, Object[] args) {
    switch (name) {
      case "newCameraPosition": return (camera, map) -> (CameraPosition) args[0];
      case "newLatLng": return (camera, map) -> CameraPosition.builder(camera).target((LatLng) args[0]).build();
      case "newLatLngZoom": return (camera, map) -> CameraPosition.builder(camera).target((LatLng) args[0]).zoom((Float) args[1]).build();
      case "newLatLngBounds": return (camera, map) -> fit(camera, (LatLngBounds) args[0], map.getWidth(), map.getHeight(), (Integer) args[1], map);
      case "newLatLngBoundsWithSize": return (camera, map) -> fit(camera, (LatLngBounds) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3], map);
      // Any other factory method throws here, though the real CameraUpdateFactory also builds zoom
      // and scroll updates.
      default: throw new UnsupportedOperationException("CameraUpdateFactory." + name);
    }
  }

  /** The camera that shows the bounds whole and centred in width x height px less the padding. */
  private static CameraPosition fit(CameraPosition camera, LatLngBounds bounds, int width, int height, int padding, View map) {
    DisplayMetrics metrics = map.getResources().getDisplayMetrics();
    // The real map rejects a bounds update made before it has a size; this one goes on with the
    // screen's size.
    if (width <= 0 || height <= 0) { // not laid out yet: the screen's size
      width = metrics.widthPixels;
      height = metrics.heightPixels;
    }
    double north = y(bounds.northeast.latitude), south = y(bounds.southwest.latitude);
    double west = x(bounds.southwest.longitude), east = x(bounds.northeast.longitude);
    if (east < west) east += 1; // across the antimeridian
    double world = 256 * metrics.density;
    double zoom = Math.min(log2((width - 2 * padding) / (world * (east - west))), log2((height - 2 * padding) / (world * (south - north))));
    LatLng centre = new LatLng(lat((north + south) / 2), lng((west + east) / 2));
    return CameraPosition.builder(camera).target(centre).zoom((float) Math.min(zoom, 21)).build();
  }

  private static double log2(double value) {
    return Math.log(value) / Math.log(2);
  }

  // Web Mercator: x and y run from 0 to 1 over the world, from 180° W and from the north.
  private static double x(double longitude) {
    return (longitude + 180) / 360;
  }

  private static double y(double latitude) {
    return 0.5 - Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)) / (2 * Math.PI);
  }

  private static double lng(double x) {
    return x * 360 - 180;
  }

  private static double lat(double y) {
    return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
  }

  private interface Call {
    void run() throws RemoteException;
  }

  private static void now(Call call) {
    try {
      call.run();
    } catch (RemoteException e) {
      throw new RuntimeRemoteException(e);
    }
  }

  /** One map: its camera, markers and listeners, and the plain surface that shows it. */
  private static final class PlainMap extends View {
    final IGoogleMapDelegate map = delegate(IGoogleMapDelegate.class, (proxy, method, args) -> onMapCall(method, args));
    final IMapViewDelegate view = delegate(IMapViewDelegate.class, (proxy, method, args) -> switch (method.getName()) {
      case "getView" -> ObjectWrapper.wrap(this);
      case "getMapAsync" -> post(() -> now(() -> ((zzat) args[0]).zzb(map))); // onMapReady
      default -> zero(method.getReturnType());
    });
    private final Map<String, Object> listeners = new HashMap<>();
    private final Map<zzaj, MarkerOptions> markers = new LinkedHashMap<>();
    private final Map<Integer, Bitmap> icons = new HashMap<>();
    private CameraPosition camera;
    private float downX, downY;

    PlainMap(Context context, GoogleMapOptions options) {
      super(context);
      setBackgroundColor(0xFFE8E4DC);
      camera = options != null && options.getCamera() != null ? options.getCamera() : CameraPosition.fromLatLngZoom(new LatLng(0, 0), 0);
    }

    private Object onMapCall(Method method, Object[] args) throws RemoteException {
      String name = method.getName();
      switch (name) {
        case "getCameraPosition":
          return camera;
        // Animations jump to their end at once, and a callback's onFinish runs before the call
        // returns; the real map animates over time and reports the finish later.
        case "moveCamera", "animateCamera", "animateCameraWithCallback", "animateCameraWithDurationAndCallback":
          move((IObjectWrapper) args[0]);
          if (args[args.length - 1] instanceof zzd) ((zzd) args[args.length - 1]).zzc(); // onFinish
          return null;
        case "addMarker":
          zzaj marker = delegate(zzaj.class, (proxy, m, a) -> onMarkerCall((zzaj) proxy, (MarkerOptions) args[0], m, a));
          markers.put(marker, (MarkerOptions) args[0]);
          invalidate();
          return marker;
        case "clear":
          markers.clear();
          invalidate();
          return null;
        case "getUiSettings":
          return delegate(IUiSettingsDelegate.class, (proxy, m, a) -> zero(m.getReturnType()));
        case "setOnMapLoadedCallback":
          if (args[0] != null) post(() -> now(((zzap) args[0])::zzb)); // loaded once its surface is laid out
          return null;
      }
      if (name.startsWith("setOn")) listeners.put(name, args[0]);
      return zero(method.getReturnType());
    }

    private void move(IObjectWrapper update) throws RemoteException {
      camera = ObjectWrapper.<CameraMove>unwrap(update).from(camera, this);
      invalidate();
      Object listener;
      if ((listener = listeners.get("setOnCameraMoveStartedListener")) != null) ((zzv) listener).zzb(3); // REASON_DEVELOPER_ANIMATION
      if ((listener = listeners.get("setOnCameraMoveListener")) != null) ((zzt) listener).zzb();
      if ((listener = listeners.get("setOnCameraIdleListener")) != null) ((zzp) listener).zzb();
    }

    private Object onMarkerCall(zzaj marker, MarkerOptions options, Method method, Object[] args) {
      switch (method.getName()) {
        case "zzj": return options.getPosition(); // getPosition
        case "zzE": return marker == args[0]; // equals
        case "zzw": options.position((LatLng) args[0]); break; // setPosition
        case "zzt": options.icon(args[0] == null ? null : new BitmapDescriptor((IObjectWrapper) args[0])); break; // setIcon
        case "zzq": options.anchor((Float) args[0], (Float) args[1]); break; // setAnchor
        case "zzB": options.visible((Boolean) args[0]); break; // setVisible
        case "zzo": markers.remove(marker); break; // remove
        default: return zero(method.getReturnType());
      }
      invalidate();
      return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
      for (MarkerOptions options : markers.values()) {
        if (options.isVisible()) canvas.drawBitmap(icon(options), null, bounds(options), null);
      }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        downX = event.getX();
        downY = event.getY();
      } else if (event.getAction() == MotionEvent.ACTION_UP
          && Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
        now(() -> tap(event.getX(), event.getY()));
      }
      return true;
    }

    /** A tap on the topmost marker under it, else on the map. */
    private void tap(float x, float y) throws RemoteException {
      List<zzaj> topFirst = new ArrayList<>(markers.keySet());
      Collections.reverse(topFirst);
      for (zzaj marker : topFirst) {
        MarkerOptions options = markers.get(marker);
        if (options.isVisible() && bounds(options).contains(x, y)) {
          Object listener = listeners.get("setOnMarkerClickListener");
          // Nothing follows the call, whatever the listener answers, and nothing happens when no
          // listener is set. The real map centres on the marker and opens its info window when the
          // click is not consumed.
          if (listener != null) ((zzav) listener).zzb(marker);
          return;
        }
      }
      Object listener = listeners.get("setOnMapClickListener");
      if (listener != null) ((zzan) listener).zzb(position(x, y));
    }

    private Bitmap icon(MarkerOptions options) {
      Object source = options.getIcon() == null ? null : ObjectWrapper.unwrap(options.getIcon().zza());
      if (source instanceof Bitmap) return (Bitmap) source;
      return icons.computeIfAbsent(source instanceof Integer ? (Integer) source : 0, id -> {
        if (id != 0) return BitmapFactory.decodeResource(getResources(), id);
        int size = Math.round(16 * getResources().getDisplayMetrics().density); // the default marker: a red dot
        Bitmap dot = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint red = new Paint(Paint.ANTI_ALIAS_FLAG);
        red.setColor(Color.RED);
        new Canvas(dot).drawCircle(size / 2f, size / 2f, size / 2f, red);
        return dot;
      });
    }

    private RectF bounds(MarkerOptions options) {
      Bitmap icon = icon(options);
      PointF point = point(options.getPosition());
      float left = point.x - options.getAnchorU() * icon.getWidth(), top = point.y - options.getAnchorV() * icon.getHeight();
      return new RectF(left, top, left + icon.getWidth(), top + icon.getHeight());
    }

    /** Pixels per world width at the camera's zoom; the camera's target is the surface's centre. */
    private double scale() {
      return 256 * getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
    }

    private PointF point(LatLng position) {
      double scale = scale();
      return new PointF((float) ((x(position.longitude) - x(camera.target.longitude)) * scale + getWidth() / 2.0),
          (float) ((y(position.latitude) - y(camera.target.latitude)) * scale + getHeight() / 2.0));
    }

    private LatLng position(float px, float py) {
      double scale = scale();
      return new LatLng(lat(y(camera.target.latitude) + (py - getHeight() / 2.0) / scale),
          lng(x(camera.target.longitude) + (px - getWidth() / 2.0) / scale));
    }
  }
}
