// Stand-in for libGDX's AndroidApplication (the Android backend needs EGL and a GPU, not available here):
// a renderer stand-in. The activity runs the app's ApplicationListener on libGDX's headless backend with a
// GL20 that draws nothing (shaders compile, objects get ids), graphics of the activity's size, input that
// keeps its processor (drive it on the render thread with Gdx.app.postRunnable), and internal files read
// from the app's assets directory (system property gdx.assets, else src/main/assets under the working
// directory). Gdx.app.exit() ends the loop and finishes the activity; destroying the activity ends the loop.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessFileHandle;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class AndroidApplication extends Activity {

    private static final AtomicInteger glIds = new AtomicInteger();

    private HeadlessApplication backend;

    /**
     * The configuration is not read in this stub, unlike libGDX, whose Android backend applies its
     * settings. The activity's own pause and resume also never reach the listener here, while
     * libGDX passes them on.
     */
    public void initialize(final ApplicationListener listener, AndroidApplicationConfiguration config) {
        // glGetError and the other int queries that do not create objects give 0, and string
        // queries such as shader info logs give an empty string, where a real GL reports its
        // actual state.
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
            String name = method.getName();
            Class<?> type = method.getReturnType();
            if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                int pname = (Integer) args[1];
                ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
            } else if (type == int.class) {
                return name.startsWith("glGen") || name.startsWith("glCreate") ? glIds.incrementAndGet() : 0;
            } else if (type == boolean.class) {
                return false;
            } else if (type == float.class) {
                return 0f;
            } else if (type == String.class) {
                return "";
            }
            return null;
        });
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int width = metrics.widthPixels, height = metrics.heightPixels;
        final File assets = new File(System.getProperty("gdx.assets", "src/main/assets")).getAbsoluteFile();

        backend = new HeadlessApplication(new ApplicationListener() {
            @Override
            public void create() {
                final Graphics own = Gdx.graphics;
                Gdx.graphics = new MockGraphics() {
                    @Override
                    public int getWidth() {
                        return width;
                    }

                    @Override
                    public int getHeight() {
                        return height;
                    }

                    @Override
                    public int getBackBufferWidth() {
                        return width;
                    }

                    @Override
                    public int getBackBufferHeight() {
                        return height;
                    }

                    @Override
                    public float getDeltaTime() {
                        return own.getDeltaTime();
                    }
                };
                Gdx.input = new MockInput() {
                    private volatile InputProcessor processor;

                    @Override
                    public void setInputProcessor(InputProcessor processor) {
                        this.processor = processor;
                    }

                    @Override
                    public InputProcessor getInputProcessor() {
                        return processor;
                    }
                };
                final Files files = Gdx.files;
                Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] {Files.class}, (proxy, method, args) ->
                        method.getName().equals("internal") ? new HeadlessFileHandle(new File(assets, (String) args[0]), Files.FileType.Internal) : method.invoke(files, args));
                listener.create();
            }

            @Override
            public void resize(int width, int height) {
                listener.resize(width, height);
            }

            @Override
            public void render() {
                listener.render();
            }

            @Override
            public void pause() {
                listener.pause();
            }

            @Override
            public void resume() {
                listener.resume();
            }

            @Override
            public void dispose() {
                listener.dispose();
            }
        }) {
            @Override
            public void exit() {
                super.exit();
                runOnUiThread(() -> {
                    if (!isDestroyed()) {
                        finish();
                    }
                });
            }
        };
    }

    @Override
    protected void onDestroy() {
        if (backend != null) {
            backend.exit();
        }
        super.onDestroy();
    }
}
