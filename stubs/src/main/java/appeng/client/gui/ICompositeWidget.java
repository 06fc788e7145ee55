// Stand-in for AE2's composite widget (a panel of the screen that is not a single widget), for the stand-in host (stubs/).
package appeng.client.gui;

public interface ICompositeWidget {
}
