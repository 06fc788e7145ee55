/*
 * Reaches the VM's engine, node, process and state types through reflection, so nothing here links
 * to them at compile time. Layout looks up all needed classes, methods, fields and constructors
 * together, and Holder builds it once, on first use. If any lookup fails, every later call into
 * this class throws the same stored exception. Most public methods are thin typed calls on one of
 * these members, and failures pass through propagate so runtime exceptions from the VM arrive
 * unwrapped. A few add logic of their own: multiplePaths walks the node tree, process refuses
 * conflicting patterns, and run switches simulation off for a storage-checked run.
 */
package com.zaldavo.ae2mrp.compat;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Reflection boundary for the optional Aco-VM integration.
 */
public final class AcoVmAccess {

    private AcoVmAccess() {
    }

    private static Class<?> type(final String name) throws ClassNotFoundException {
        // With initialize set to false, the class is loaded without running its static
        // initialisers, and it comes from this class's own loader.
        return Class.forName(name, false, AcoVmAccess.class.getClassLoader());
    }

    private static Method method(final Class<?> type,
                                 final String name,
                                 final Class<?>... parameters) throws ReflectiveOperationException {
        // Only declared members are found, not inherited ones, and access checks are switched off
        // on each.
        final var method = type.getDeclaredMethod(name, parameters);
        method.setAccessible(true);
        return method;
    }

    private static Field field(final Class<?> type,
                               final String name) throws ReflectiveOperationException {
        final var field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Constructor<?> constructor(final Class<?> type,
                                              final Class<?>... parameters) throws ReflectiveOperationException {
        final var constructor = type.getDeclaredConstructor(parameters);
        constructor.setAccessible(true);
        return constructor;
    }

    /**
     * Each field initialiser throws when a class or member is absent, so a Layout exists only if
     * every lookup succeeded; the empty constructor only declares that exception.
     */
    private static final class Layout {
        final Class<?> engine = type("com.ae2vm.addon.vm.VmInstructionExecution");
        /**
         * Nested engine types are resolved by joining the engine class name and the simple name
         * with $.
         */
        final Class<?> node = type(engine.getName() + "$Node");
        final Class<?> process = type(engine.getName() + "$Process");
        final Class<?> state = type(engine.getName() + "$State");
        final Class<?> missing = type(engine.getName() + "$Missing");
        final Method execute = method(
                type("com.ae2vm.addon.vm.CraftingVM"),
                "execute",
                type("com.ae2vm.addon.vm.CraftingBytecode"),
                type("com.ae2vm.addon.vm.VmSimulationState"),
                boolean.class);
        final Method run = method(engine, "run", process, BigInteger.class, state);
        final Method extract = method(state, "extract", AEKey.class, BigInteger.class);
        final Method commit = method(state, "commitTo", state);
        final Method checkpoint = method(engine, "checkpoint");
        final Method conflicts = method(node, "conflicts", IPatternDetails.class);
        final Method read = method(
                type("com.ae2vm.addon.nativeengine.NativeVmAccess"),
                "read",
                Supplier.class);
        final Method times = method(type("com.ae2vm.addon.vm.VmCraftingPlan"), "patternTimes");
        final Field key = field(node, "key");
        final Field processes = field(node, "processes");
        final Field parent = field(process, "parent");
        final Field inputs = field(process, "inputs");
        final Field ancestor = field(node, "ancestor");
        final Field root = field(engine, "root");
        final Field simulation = field(engine, "simulate");
        final Field contextAccess = field(
                type("com.ae2vm.addon.nativeengine.NativeVmPlanningContext"),
                "access");
        final Constructor<?> childState = constructor(state, engine, state);
        final Constructor<?> newProcess = constructor(process, engine, IPatternDetails.class, node);

        Layout() throws ReflectiveOperationException {
        }
    }

    /**
     * The JVM initialises Holder on its first use in layout(), so the lookups run once and lazily,
     * and any failure is kept as one IllegalStateException.
     */
    private static final class Holder {
        static final Layout VALUE;
        static final RuntimeException FAILURE;

        static {
            Layout value = null;
            RuntimeException failure = null;
            try {
                value = new Layout();
            } catch (ReflectiveOperationException exception) {
                failure = new IllegalStateException(
                        "COMPOSITE_ACO_VM_UNAVAILABLE_OR_INCOMPATIBLE", exception);
            }
            VALUE = value;
            FAILURE = failure;
        }
    }

    private static Layout layout() {
        if (Holder.FAILURE != null) {
            throw Holder.FAILURE;
        }
        return Holder.VALUE;
    }

    public static void requireAvailable() {
        // Lets callers fail early when the VM classes are absent or their members differ.
        layout();
    }

    private static RuntimeException propagate(final ReflectiveOperationException exception) {
        // An Error from the invoked code is thrown at once. A RuntimeException cause is returned
        // so callers throw it as it is. Anything else, including access failures, is wrapped.
        if (exception instanceof InvocationTargetException wrapper) {
            if (wrapper.getCause() instanceof Error error) {
                throw error;
            }
            if (wrapper.getCause() instanceof RuntimeException runtime) {
                return runtime;
            }
        }
        return new IllegalStateException("COMPOSITE_ACO_VM_ADAPTER_FAILURE", exception);
    }

    private static Object invoke(final Method method, final Object target, final Object... arguments) {
        try {
            return method.invoke(target, arguments);
        } catch (ReflectiveOperationException exception) {
            throw propagate(exception);
        }
    }

    private static Object get(final Field field, final Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException exception) {
            throw propagate(exception);
        }
    }

    private static void set(final Field field, final Object target, final Object value) {
        try {
            field.set(target, value);
        } catch (IllegalAccessException exception) {
            throw propagate(exception);
        }
    }

    private static Object create(final Constructor<?> constructor, final Object... arguments) {
        try {
            return constructor.newInstance(arguments);
        } catch (ReflectiveOperationException exception) {
            throw propagate(exception);
        }
    }

    public static Object execute(final Object vm,
                                 final Object code,
                                 final Object state,
                                 final boolean mutate) {
        return invoke(layout().execute, vm, code, state, mutate);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void validate(final Object context, final Runnable callback) {
        // Runs the callback through read on the context's access object, wrapped as a Supplier
        // that returns null; its exceptions come back through propagate.
        invoke(
                layout().read,
                get(layout().contextAccess, context),
                (Supplier<Object>) () -> {
            callback.run();
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    public static Map<IPatternDetails, BigInteger> times(final Object plan) {
        return (Map<IPatternDetails, BigInteger>) invoke(layout().times, plan);
    }

    public static AEKey key(final Object node) {
        return (AEKey) get(layout().key, node);
    }

    @SuppressWarnings("unchecked")
    public static boolean multiplePaths(final Object vm) {
        // Depth-first walk from the engine's root node. It returns true as soon as any reached
        // node has more than one process, and false once every reachable node has at most one.
        // Nodes with a null process list are skipped, and checkpoint is called once for every node
        // taken.
        final var pending = new ArrayDeque<Object>();
        pending.add(get(layout().root, vm));
        while (!pending.isEmpty()) {
            checkpoint(vm);
            final var node = pending.removeLast();
            final var processes = (List<Object>) get(layout().processes, node);
            if (processes == null) {
                continue;
            }
            if (processes.size() > 1) {
                return true;
            }
            for (final var process : processes) {
                final var inputs = (List<Object>) get(layout().inputs, process);
                if (inputs != null) {
                    pending.addAll(inputs);
                }
            }
        }
        return false;
    }

    public static Object parent(final Object process) {
        return get(layout().parent, process);
    }

    public static void processes(final Object node, final List<Object> processes) {
        set(layout().processes, node, processes);
    }

    public static void checkpoint(final Object vm) {
        invoke(layout().checkpoint, vm);
    }

    public static boolean simulation(final Object vm) {
        return (Boolean) get(layout().simulation, vm);
    }

    public static void simulation(final Object vm, final boolean enabled) {
        set(layout().simulation, vm, enabled);
    }

    public static Object process(final Object vm,
                                 final IPatternDetails pattern,
                                 final Object node) {
        final var ancestor = get(layout().ancestor, node);
        // If the node has an ancestor whose conflicts check accepts this pattern, creation fails
        // with COMPOSITE_RECURSION and the node's key. A node without an ancestor is not checked.
        if (ancestor != null && (Boolean) invoke(layout().conflicts, ancestor, pattern)) {
            throw new IllegalStateException("COMPOSITE_RECURSION: " + key(node));
        }
        return create(layout().newProcess, vm, pattern, node);
    }

    public static Object child(final Object vm, final Object parent) {
        // Builds a new state with the given state as its parent; commit later calls commitTo on
        // such a child with its parent.
        return create(layout().childState, vm, parent);
    }

    public static void commit(final Object child, final Object parent) {
        invoke(layout().commit, child, parent);
    }

    public static BigInteger extract(final Object state,
                                     final AEKey output,
                                     final BigInteger amount) {
        // Returns the amount the state actually gave up, which callers compare with the amount
        // they asked for.
        return (BigInteger) invoke(layout().extract, state, output, amount);
    }

    public static boolean run(final Object vm,
                              final Object process,
                              final BigInteger operations,
                              final Object state,
                              final boolean checkStorage) {
        // The previous simulate flag is restored in finally whatever happens. With checkStorage
        // the flag is off during the run, and a Missing thrown by the engine reaches the catch
        // unwrapped through propagate and yields false. Other exceptions, and a Missing without
        // checkStorage, are rethrown.
        final var previous = simulation(vm);
        if (checkStorage) {
            simulation(vm, false);
        }
        try {
            invoke(layout().run, vm, process, operations, state);
            return true;
        } catch (RuntimeException exception) {
            if (checkStorage && layout().missing.isInstance(exception)) {
                return false;
            }
            throw exception;
        } finally {
            simulation(vm, previous);
        }
    }
}
