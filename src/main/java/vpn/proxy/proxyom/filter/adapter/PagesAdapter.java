/*
 * Shows a Proxies list in a RecyclerView, one ProxyCell per entry, filled through init. A tap on a
 * row calls ProxyListActivity.initInterstitial and then starts ProxyDetailsActivity with that
 * row's Proxy in the "item" extra. The item count and each bind read proxies.getProxies()
 * directly, so that list must be non-null while the adapter is attached.
 */
package vpn.proxy.proxyom.filter.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import vpn.proxy.proxyom.filter.ProxyCell;
import vpn.proxy.proxyom.filter.ProxyDetailsActivity;
import vpn.proxy.proxyom.filter.ProxyListActivity;
import vpn.proxy.proxyom.filter.server.model.Proxies;
import vpn.proxy.proxyom.filter.server.model.Proxy;

public class PagesAdapter extends RecyclerView.Adapter<PagesAdapter.ViewHolder> {

    private final Proxies proxies;
    private final Context context;

    public PagesAdapter(Proxies proxies, Context context) {
        this.proxies = proxies;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ProxyCell cell = new ProxyCell(context);
        // The cell is built without a parent, so it gets RecyclerView layout params here: full
        // width, and height from its content.
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Captured as final so the listener opens the proxy bound at this position; a recycled
        // holder gets a fresh listener on its next bind.
        final Proxy proxy = proxies.getProxies().get(position);
        ((ProxyCell) holder.itemView).init(proxy);
        holder.itemView.setOnClickListener(v -> {
            ProxyListActivity.initInterstitial();
            Intent intent = new Intent(context, ProxyDetailsActivity.class);
            intent.putExtra("item", proxy);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return proxies.getProxies().size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(ProxyCell cell) {
            super(cell);
        }
    }
}
