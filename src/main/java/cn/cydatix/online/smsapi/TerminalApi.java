/*
 * Hands out one cached instance each of the card data manager, port data manager and action
 * processor. Each getter uses double-checked locking on its interface class, tries the
 * implementation from a newer hot-update package first, and otherwise builds the built-in one. The
 * interfaces resolve from the host while the implementations lie outside the host prefixes, so a
 * package class can be cast to the host interface. Once set, an instance is kept for the process
 * even if a newer package is committed later.
 */
package cn.cydatix.online.smsapi;

import android.content.Context;
import android.support.annotation.Keep;

import cn.cydatix.online.smsapi.interfaces.ActionProcessor;
import cn.cydatix.online.smsapi.interfaces.SmsCardDataManager;
import cn.cydatix.online.smsapi.interfaces.SmsPortDataManager;
import cn.cydatix.online.smsapi.parse.CardDataManagerImpl;
import cn.cydatix.online.smsapi.parse.MenuActionProcessor;
import cn.cydatix.online.smsapi.parse.PortInfoProvider;

/**
 * The entry of Terminal API, with its top-level interface annotated with {@link Keep}.
 */
@Keep
public class TerminalApi {

    private static volatile SmsCardDataManager sCardDataManager;

    private static volatile SmsPortDataManager sPortDataManager;

    private static volatile ActionProcessor sActionProcessor;

    /**
     * Get the implementation of {@link SmsCardDataManager}.
     *
     * @return the implementation of {@link SmsCardDataManager}
     */
    public static SmsCardDataManager getCardDataManager(Context context) {
        if (sCardDataManager == null) {
            synchronized (SmsCardDataManager.class) {
                if (sCardDataManager == null) {
                    try {
                        // The package is used only when its version code is strictly greater than
                        // the built-in one.
                        if (H.getInstance(context).hasNewerVersion(context)) {
                            Class<?> targetClass;
                            targetClass = H.getInstance(context).loadClass(CardDataManagerImpl.class);
                            if (targetClass != null) {
                                sCardDataManager = (SmsCardDataManager) targetClass.newInstance();
                            }
                        }
                    } catch (Exception ignore) {

                    } finally {
                        // Reached after any exception, a package that is not newer, or a null
                        // class; this guarantees a non-null return.
                        if (sCardDataManager == null) {
                            sCardDataManager = new CardDataManagerImpl();
                        }
                    }
                }
            }
        }
        return sCardDataManager;
    }

    /**
     * Get the single instance of {@link SmsPortDataManager}.
     *
     * @return the implementation of {@link SmsPortDataManager}
     */
    public static SmsPortDataManager getPortDataManager(Context context) {
        if (sPortDataManager == null) {
            synchronized (SmsPortDataManager.class) {
                if (sPortDataManager == null) {
                    try {
                        // Same order as getCardDataManager: the package's PortInfoProvider first,
                        // the built-in PortInfoProvider otherwise.
                        if (H.getInstance(context).hasNewerVersion(context)) {
                            Class<?> targetClass;
                            targetClass = H.getInstance(context).loadClass(PortInfoProvider.class);
                            if (targetClass != null) {
                                sPortDataManager = (SmsPortDataManager) targetClass.newInstance();
                            }
                        }
                    } catch (Exception ignore) {

                    } finally {
                        if (sPortDataManager == null) {
                            sPortDataManager = new PortInfoProvider();
                        }
                    }
                }
            }
        }

        return sPortDataManager;
    }


    /**
     * Get the single instance of {@link ActionProcessor}.
     *
     * @return the implementation of {@link ActionProcessor}
     */
    public static ActionProcessor getActionProcessor(Context context) {
        if (sActionProcessor == null) {
            synchronized (ActionProcessor.class) {
                if (sActionProcessor == null) {
                    try {
                        // Same pattern for MenuActionProcessor; each of the three getters calls
                        // hasNewerVersion separately on its first use.
                        if (H.getInstance(context).hasNewerVersion(context)) {
                            Class<?> targetClass;
                            targetClass = H.getInstance(context).loadClass(MenuActionProcessor.class);
                            if (targetClass != null) {
                                sActionProcessor = (ActionProcessor) targetClass.newInstance();
                            }
                        }
                    } catch (Exception ignore) {

                    } finally {
                        if (sActionProcessor == null) {
                            sActionProcessor = new MenuActionProcessor();
                        }
                    }
                }
            }
        }

        return sActionProcessor;
    }
}
