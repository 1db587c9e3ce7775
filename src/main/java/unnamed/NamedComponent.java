/*
 * Notifier subtype that also keeps its owner typed as AudioPlayer.
 */
package unnamed;

class NamedComponent extends Notifier {
	final AudioPlayer owner;

	NamedComponent(AudioPlayer owner, String name) {
		super(owner, name);
		this.owner = owner;
	}
}
