/*
 * Passes a finished HttpTransaction to its NetworkTransfer: it stores the response code on the
 * transfer first, then hands over the code and the content.
 */
package unnamed;

class ResponseAdapter implements TransactionListener
{
	final NetworkTransfer owner;

	ResponseAdapter(NetworkTransfer owner)
	{
		this.owner = owner;
	}

	@Override
	public void onComplete(HttpTransaction transaction)
	{
		owner.responseCode = transaction.getResponseCode();
		owner.onTransferComplete(transaction.getResponseCode(), transaction.getContent());
	}
}
